/*
 * Moves a camera offset linearly from v1 to v2 over duration, returning v2 once elapsed reaches
 * duration.
 */
package org.dalrato.kgame.engine.ecs.core.component.camera

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import kotlin.math.min

data class LinearCameraMove(
    val v1: Vector2,
    val v2: Vector2,
    override val duration: Float
) : CameraMovementI {
    override var elapsed = 0f

    override fun offset(delta: Float): Vector2 {
        elapsed = min(elapsed + delta, duration)
        // Copies v1 first because interpolate changes the vector it is called on; elapsed 0.05 of
        // 0.1 gives the midpoint.
        return Vector2(v1.x, v1.y).interpolate(v2, elapsed/duration, Interpolation.linear)
    }
}
