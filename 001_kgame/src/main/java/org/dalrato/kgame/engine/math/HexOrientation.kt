package org.dalrato.kgame.engine.math

import kotlin.math.sqrt

/**
 * Forward matrix f0..f3 (hex to pixel), inverse b0..b3 (pixel to hex), and the angle of corner 0
 * in sixths of a turn.
 */
data class HexOrientation(
    val f0: Float, val f1: Float, val f2: Float, val f3: Float,
    val b0: Float, val b1: Float, val b2: Float, val b3: Float,
    val startAngle: Float,
)

val layoutPointy = HexOrientation(
    sqrt(3f), sqrt(3f) / 2f, 0f, 3f / 2f,
    sqrt(3f) / 3f, -1f / 3f, 0f, 2f / 3f,
    0.5f,
)

val hexDirections = listOf(Hex(1, 0), Hex(1, -1), Hex(0, -1), Hex(-1, 0), Hex(-1, 1), Hex(0, 1))

operator fun Hex.plus(h: Hex) = Hex(q + h.q, r + h.r)
operator fun Hex.minus(h: Hex) = Hex(q - h.q, r - h.r)

/**
 * Every hex within distance r of Hex(0, 0), r included.
 */
fun generateHexCircle(r: Int): List<Hex> = (-r..r).flatMap { q ->
    (maxOf(-r, -q - r)..minOf(r, -q + r)).map { Hex(q, it) }
}
