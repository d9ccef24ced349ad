/*
 * Grid cell for A* search holding a position, a blocked flag, a parent link and g, h, f scores;
 * equality and hashing compare position only.
 */
package org.dalrato.kgame.engine.util

import kotlin.math.abs

data class ANode(
        val col: Int,
        val row: Int,
        var block: Boolean = false,
        var parent: ANode? = null,
        var g: Int = 0,
        var h: Int = 0,
        var f: Int = 0
) {
    fun calculateHeuristic(endNode: ANode) {
        // Manhattan distance in grid steps, e.g. from (col 2, row 3) to (5, 1) gives 3 + 2 = 5.
        h = abs(endNode.row - row) + abs(endNode.col - col)
    }

    fun betterPath(current: ANode, cost: Int): Boolean {
        val gCost = current.g + cost
        // Only a strictly cheaper route replaces the parent; ties keep the existing one.
        if (gCost < g) {
            update(current, cost)
            return true
        }
        return false
    }

    fun update(current: ANode, cost: Int) {
        parent = current
        g = current.g + cost
        f = g + h
    }

    override fun equals(other: Any?): Boolean {
        return if (other !is ANode) false
        else row == other.row && col == other.col
    }

    override fun hashCode(): Int {
        return 31 * row + col
    }
}
