/*
 * Camera manipulation that turns each frame delta into a zoom value.
 */
package org.dalrato.kgame.engine.ecs.component.camera

interface CameraZoomI : CameraManipulation {

    fun zoom(delta: Float): Float
}
