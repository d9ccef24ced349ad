/*
 * Axial hex coordinate with a derived cube s, so q + r + s is always 0 and a length is half the
 * summed absolute coordinates.
 */
package org.dalrato.kgame.engine.math

import kotlin.math.abs

data class Hex(val q: Int, val r: Int) {
    val s: Int = -q - r

    fun distance(hex: Hex): Int {
        return (this - hex).length()
    }

    fun neightbors(): List<Hex> {
        return hexDirections.map { this + it }
    }

    private fun length(): Int {
        return (abs(q) + abs(r) + abs(s)) / 2
    }
}
