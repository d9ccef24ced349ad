/*
 * Maps hex coordinates to pixels through the orientation's f matrix scaled by size and offset by
 * origin, and back through its b matrix with cube rounding. Corner offsets from the start angle
 * give the sprite size and the outline edges.
 */
package org.dalrato.kgame.engine.math

import com.badlogic.gdx.math.Vector2
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.round
import kotlin.math.sin

data class HexLayout(
    val orientation: HexOrientation,
    val size: Vector2,
    val origin: Vector2,
) {
    fun hexToPixel(h: Hex): Vector2 {
        val m = orientation
        val x = (m.f0 * h.q + m.f1 * h.r) * size.x
        val y = (m.f2 * h.q + m.f3 * h.r) * size.y
        return Vector2(x + origin.x, y + origin.y)
    }

    fun pixelToHex(p: Vector2): Hex {
        val m = orientation
        // Removes the origin shift and the size scale before applying the inverse matrix, which
        // reverses hexToPixel's steps in the opposite order.
        val pt = Vector2((p.x - origin.x) / size.x, (p.y - origin.y) / size.y)
        val q = m.b0 * pt.x + m.b1 * pt.y
        val r = m.b2 * pt.x + m.b3 * pt.y
        val s = -q - r

        val qi = round(q).toInt()
        val ri = round(r).toInt()
        val si = round(s).toInt()

        val qdiff = abs(qi - q)
        val rdiff = abs(ri - r)
        val sdiff = abs(si - s)

        // Recompute the coordinate with the largest rounding error so that q + r + s stays 0
        return when {
            qdiff > rdiff && qdiff > sdiff -> Hex(-ri - si, ri)
            rdiff > sdiff -> Hex(qi, -qi - si)
            else -> Hex(qi, ri)
        }
    }

    fun spriteSize(): Vector2 {
        val x = (hexCornerOffset(5).x - hexCornerOffset(1).x)
        val y = (hexCornerOffset(0).y - hexCornerOffset(3).y)
        return Vector2(x, y).scl(2f)
    }

    fun drawPolygon(hex: Hex): List<Pair<Vector2, Vector2>> {
        val center = hexToPixel(hex)
        val points = (0..5).map { hexCornerOffset(it) }
            .map { Vector2(center.x + it.x, center.y + it.y) }

        // The result is six edges: five consecutive corner pairs, plus a closing edge from corner
        // 5 back to corner 0.
        return points.zipWithNext() + listOf(Pair(points[5], points[0]))
    }

    private fun hexCornerOffset(corner: Int): Vector2 {
        // Corner i sits at (startAngle + i) sixths of a full turn; for example, startAngle 0.5 and
        // corner 1 give 2π·1.5/6, or 90 degrees.
        val angle: Double = 2.0 * PI * (orientation.startAngle + corner) / 6
        return Vector2(size.x * cos(angle).toFloat(), size.y * sin(angle).toFloat())
    }
}
