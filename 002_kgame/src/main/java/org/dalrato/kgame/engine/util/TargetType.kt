/*
 * Decides whether a target is in range of a position: by straight-line radius, by separate x and y
 * limits, or by being visible to a camera.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.Vector2
import kotlin.math.abs
import org.dalrato.kgame.engine.ecs.system.graphics.shouldRender
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.x

sealed class TargetType {
    object OnScreen : TargetType()
    data class Distance(val distance: Float) : TargetType()
    data class XYDistance(val distance: Vector2) : TargetType()

    /**
     * OnScreen gives false when no camera is passed, which is the default.
     */
    fun inRange(pos: Vector2, target: Vector2, camera: Camera? = null) = when (this) {
        is Distance -> target.dst(pos) <= distance
        is XYDistance -> {
            val (x, y) = distance
            val (tx, ty) = target
            val (cx, cy) = pos
            // For example, distance 5x2, pos (0,0) and target (4,3) fails because the y gap of 3
            // exceeds 2.
            abs(tx - cx) <= x && abs(ty - cy) <= y
        }
        is OnScreen -> camera != null && camera.shouldRender(target, 0f x 0f)
    }
}
