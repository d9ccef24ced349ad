/*
 * Timed camera effect that yields a zoom amount for each frame's time step.
 */
package org.dalrato.kgame.engine.ecs.core.component.camera

interface CameraZoomI : CameraManipulation {
    fun zoom(delta: Float): Float
}
