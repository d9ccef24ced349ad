/*
 * Linear offset from v1 to v2: each call advances the clamped elapsed time and returns the point
 * at elapsed/duration along the segment.
 */
package org.dalrato.kgame.engine.ecs.component.camera

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import kotlin.math.min

data class LinearCameraMove(
    val v1: Vector2,
    val v2: Vector2,
    override val duration: Float
) : CameraMovementI {

    override var elapsed: Float = 0f

    override fun offset(delta: Float): Vector2 {
        elapsed = min(elapsed + delta, duration)
        // Vector2.interpolate changes its receiver, so a copy keeps v1 intact; halfway returns the
        // midpoint.
        return Vector2(
            v1.x,
            v1.y
        ).interpolate(
            v2,
            elapsed / duration,
            Interpolation.linear
        )
    }
}
