package org.dalrato.kgame.engine.math

import com.badlogic.gdx.math.Vector2

/**
 * Cubic Bezier curve from p0 to p3, pulled by p1 and p2.
 */
class Bezier(val p0: Vector2, val p1: Vector2, val p2: Vector2, val p3: Vector2) {
    /**
     * The point at t; t outside 0..1 extrapolates the curve.
     */
    fun point(t: Float): Vector2 {
        val u = 1 - t
        return p0 * (u * u * u) + p1 * (3 * u * u * t) + p2 * (3 * u * t * t) + p3 * (t * t * t)
    }

    /**
     * The curve sampled at segments + 1 points from t = 0 to 1.
     */
    fun debugline(segments: Int = 50): List<Vector2> = (0..segments).map { point(it / segments.toFloat()) }

    fun debugPoints() = listOf(p0, p1, p2, p3)
}
