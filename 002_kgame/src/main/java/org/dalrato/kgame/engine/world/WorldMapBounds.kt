/*
 * Bounds positions within an inclusive rectangle running from (x0, y0) to (x1, y1).
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.x
import kotlin.math.max
import kotlin.math.min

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
        // Points lying exactly on an edge count as inside.
        return x < x0 || x > x1 || y < y0 || y > y1
    }
    fun isOnBound(pos: Vector2): Boolean {
        val (x, y) = pos
        // Uses exact float equality, so a point only counts when it matches an edge exactly.
        return x == x0 || x == x1 || y == y0 || y == y1
    }
    fun keepBound(pos: Vector2): Vector2 {
        val (x, y) = pos
        // With x0 = 0 and x1 = 10, x = -3 clamps to 0 and x = 12 clamps to 10.
        val nx = min(max(x, x0), x1)
        val ny = min(max(y, y0), y1)
        return x(nx, ny)
    }
}
