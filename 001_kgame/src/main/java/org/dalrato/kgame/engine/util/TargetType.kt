/*
 * Describes how close a target must be to count as in range. It can be visible to the camera,
 * within a straight-line distance, or within separate x and y limits; inRange picks the test by
 * variant.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.system.graphics.shouldRender
import org.dalrato.kgame.engine.math.x
import kotlin.math.abs

sealed class TargetType {
    object OnScreen : TargetType()
    data class Distance(val distance: Float) : TargetType()
    data class XYDistance(val distance: Vector2) : TargetType()

    fun inRange(pos: Vector2, target: Vector2, camera: Camera? = null): Boolean =
        when (this) {
            is OnScreen -> {
                // Without a camera, OnScreen cannot be judged and reports out of range.
                if (camera == null) {
                    false
                } else {
                    camera.shouldRender(target, 0f x 0f)
                }
            }
            is Distance -> target.dst(pos) <= this.distance
            is XYDistance -> {
                val x = this.distance.x
                val y = this.distance.y
                // Box test rather than a circle: with limits 5x2, a target 4 across and 3 up fails
                // because 3 exceeds 2.
                abs(target.x - pos.x) <= x && abs(target.y - pos.y) <= y
            }
        }
}
