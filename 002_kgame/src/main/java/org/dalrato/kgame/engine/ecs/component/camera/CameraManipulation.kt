/*
 * Shared timing contract for camera effects: a fixed duration and a mutable elapsed time.
 */
package org.dalrato.kgame.engine.ecs.component.camera

interface CameraManipulation {
    val duration: Float
    var elapsed: Float
}
