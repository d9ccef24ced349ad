/*
 * Maps hex coordinates to pixels with the orientation's f coefficients, and pixels back to hexes
 * with its b coefficients, scaling by size and offsetting by origin. Corner offsets at 60-degree
 * steps from the orientation's start angle feed both the polygon outline and the sprite size.
 */
package org.dalrato.kgame.engine.math

import com.badlogic.gdx.math.Vector2
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.round
import kotlin.math.sin

data class HexLayout(
    val orientation: HexOrientation,
    val size: Vector2,
    val origin: Vector2
) {

    /**
     * Converts the hex coordinates to pixel coordinates.
     */
    fun hexToPixel(h: Hex): Vector2 {
        val m = orientation
        val x = (m.f0 * h.q + m.f1 * h.r) * size.x
        val y = (m.f2 * h.q + m.f3 * h.r) * size.y
        return Vector2(x + origin.x, y + origin.y)
    }

    /**
     * Converts pixel coordinates to hex coordinates.
     */
    fun pixelToHex(p: Vector2): Hex {
        val m = orientation
        val v = Vector2((p.x - origin.x) / size.x, (p.y - origin.y) / size.y)

        val q = m.b0 * v.x + m.b1 * v.y
        val r = m.b2 * v.x + m.b3 * v.y
        val s = -q - r

        var qi = round(q)
        var ri = round(r)
        var si = round(s)

        val qdiff = abs(qi - q)
        val rdiff = abs(ri - r)
        val sdiff = abs(si - s)

        // Rounding can break q+r+s=0, so the component with the largest rounding error is
        // recomputed from the other two; e.g. q=0.4, r=0.4, s=-0.8 rounds to 0,0,-1, q ties with
        // r, so r becomes 1.
        when {
            qdiff > rdiff && qdiff > sdiff -> qi = -ri - si
            rdiff > sdiff -> ri = -qi - si
            else -> si = -qi - ri
        }

        return Hex(qi.toInt(), ri.toInt())
    }

    fun spriteSize() = (hexCornerOffset(5).x - hexCornerOffset(1).x).let { w ->
        (hexCornerOffset(0).y - hexCornerOffset(3).y).let { h ->
            Vector2(w,h)
        }
    }.scl(2f)

    fun drawPolygon(hex: Hex): List<Pair<Vector2, Vector2>> {
        val center = hexToPixel(hex)
        val offsets = (0..5).map { hexCornerOffset(it) }
        val points = offsets.map { Vector2(center.x + it.x, center.y + it.y) }
        // Consecutive corner pairs give five edges, and the last pair closes the hexagon.
        val lines = points.zipWithNext() + listOf(Pair(points[5], points[0]))
        return lines
    }

    private fun hexCornerOffset(corner: Int): Vector2 {
        val angle = 2.0 * Math.PI * (orientation.startAngle + corner) / 6
        return Vector2(size.x * cos(angle).toFloat(), size.y * sin(angle).toFloat())
    }

}
