package org.dalrato.kgame.engine.util

data class ANode(
    val col: Int,
    val row: Int,
    var block: Boolean = false,
    var parent: ANode? = null,
    var g: Int = 0, // Cost from current location to start location
    var h: Int = 0, // Cost from current location to end location
    var f: Int = 0 // G + H
) {
    fun calculateHeuristic(endNode: ANode) {
        // Manhattan distance. Example: from (col 0, row 0) to (col 3, row 4) gives 7.
        h = Math.abs(endNode.row - row) + Math.abs(endNode.col - col)
    }

    /**
     * Only a strictly lower g replaces the parent. On a tie the existing path is kept.
     */
    fun betterPath(current: ANode, cost: Int): Boolean {
        val gCost = current.g + cost
        return if (gCost < g) {
            update(current, cost)
            true
        } else {
            false
        }
    }

    fun update(current: ANode, cost: Int) {
        this.parent = current
        this.g = current.g + cost
        this.f = g + h
    }

    // Nodes are equal when they occupy the same grid cell
    override fun equals(other: Any?): Boolean =
        if (other is ANode) row == other.row && col == other.col else false

    override fun hashCode(): Int = 31 * row + col
}
