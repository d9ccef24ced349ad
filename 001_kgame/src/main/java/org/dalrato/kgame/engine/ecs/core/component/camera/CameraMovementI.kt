/*
 * Timed camera effect that yields a position offset for each frame's time step.
 */
package org.dalrato.kgame.engine.ecs.core.component.camera

import com.badlogic.gdx.math.Vector2

interface CameraMovementI : CameraManipulation {
    fun offset(delta: Float): Vector2
}
