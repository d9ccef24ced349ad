/*
 * Holds the camera's allowed range within the map and tests or clamps positions against it.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.x

data class WorldMapBounds(
    val mapX: Float,
    val mapY: Float,
    val x0: Float,
    val y0: Float,
    val x1: Float,
    val y1: Float,
) {
    fun outsideBound(pos: Vector2): Boolean {
        val (x, y) = pos
        return x < x0 || x > x1 || y < y0 || y > y1
    }

    fun isOnBound(pos: Vector2): Boolean {
        val (x, y) = pos
        // Uses exact equality, so this mostly holds for positions that keepBound has just clamped.
        return x == x0 || x == x1 || y == y0 || y == y1
    }

    /**
     * Only the lower limits are multiplied by cameraScale; the upper limits stay fixed.
     */
    fun keepBound(pos: Vector2, cameraScale: Float = 1f): Vector2 {
        val (x, y) = pos
        return x(
            x = minOf(maxOf(x, x0 * cameraScale), x1),
            y = minOf(maxOf(y, y0 * cameraScale), y1)
        )
    }
}
