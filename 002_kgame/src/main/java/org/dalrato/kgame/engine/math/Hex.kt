/*
 * Axial hex coordinate whose derived s keeps q+r+s at zero; distance is half the summed absolute
 * components of the difference.
 */
package org.dalrato.kgame.engine.math

import kotlin.math.abs

data class Hex(val q: Int, val r: Int) {
    val s = -q - r

    fun distance(hex: Hex): Int {
        return (this - hex).length()
     }

    private fun length(): Int {
        return (abs(q) + abs(r) + abs(s)) / 2
    }

    fun neightbors(): List<Hex> {
        val list = mutableListOf<Hex>()
        hexDirections.forEach { list.add(this + it) }
        return list
    }
}
