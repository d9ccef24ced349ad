/*
 * Returns the same offset v1 on every call while counting time.
 */
package org.dalrato.kgame.engine.ecs.core.component.camera

import com.badlogic.gdx.math.Vector2

data class StaticCameraOffset(val v1: Vector2, override val duration: Float) : CameraMovementI {
    override var elapsed = 0f

    override fun offset(delta: Float) = v1
        .also {
            // Unlike the linear move, elapsed here is not capped at duration.
            elapsed += delta
        }
}
