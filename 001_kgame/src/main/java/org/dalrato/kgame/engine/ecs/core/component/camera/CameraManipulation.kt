/*
 * Common state of timed camera effects: total duration and time elapsed so far.
 */
package org.dalrato.kgame.engine.ecs.core.component.camera

interface CameraManipulation {
    val duration: Float
    var elapsed: Float
}
