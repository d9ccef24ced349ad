/*
 * Finds a shortest path over a grid of ANode cells with A*, running the whole search in the
 * constructor and keeping the result in path. Each node's h is set first, then nodes are polled
 * from a queue ordered by f and their up to eight neighbours, looked up by a "col,row" key, are
 * scored. The shared nodes get their parent, g and f changed in place, and path runs from start to
 * end, or is empty when end cannot be reached.
 */
package org.dalrato.kgame.engine.util

import java.util.PriorityQueue

class AStar(
    searchArea: List<ANode>,
    private val indexedNodes: Map<String, ANode>,
    private val start: ANode,
    private val end: ANode,
    private val rowRange: Range,
    private val colRange: Range,
    private val hvCost: Int = 10,
    private val diagonalCost: Int = 10
) {

    /**
     * The queue does not reorder itself when a node's f changes in place, so a node whose path
     * improves is removed and added again.
     */
    private val openList = PriorityQueue(Comparator<ANode> { o1, o2 -> o1.f.compareTo(o2.f) })
    private val closedSet = HashSet<ANode>()

    val path: List<ANode>

    init {
        searchArea.forEach { it.calculateHeuristic(end) }
        path = calculatePath()
    }

    private fun calculatePath(): List<ANode> {
        openList.add(start)

        while (openList.isNotEmpty()) {
            val current = openList.poll()
            closedSet.add(current)

            // Equality is by grid cell, so the search stops at the first polled node in end's
            // cell.
            if (current == end) {
                return getPath(current)
            }

            addAdjacentNodes(current)
        }
        return mutableListOf()
    }

    private fun getPath(current: ANode): List<ANode> {
        val path = mutableListOf<ANode>()
        path.add(current)
        var parent = current.parent
        while (parent != null) {
            // Each parent is put at the front, so the list reads from start to end.
            path.add(0, parent)
            parent = parent.parent
        }
        return path
    }

    private fun addAdjacentNodes(currentNode: ANode) {
        addAdjacentUpperRow(currentNode)
        addAdjacentMiddleRow(currentNode)
        addAdjacentLowerRow(currentNode)
    }

    private fun checkAdjacentRow(currentNode: ANode, col: Int, row: Int) {
        // Corner neighbours in the row above or below cost diagonalCost, and the cell straight
        // above or below costs hvCost.
        if (col - 1 >= colRange.min) checkNode(currentNode, col - 1, row, diagonalCost)
        if (col + 1 <= colRange.max) checkNode(currentNode, col + 1, row, diagonalCost)
        checkNode(currentNode, col, row, hvCost)
    }

    private fun addAdjacentLowerRow(currentNode: ANode) {
        val row = currentNode.row
        val col = currentNode.col
        if (row + 1 <= rowRange.max) checkAdjacentRow(currentNode, col, row + 1)
    }

    private fun addAdjacentMiddleRow(currentNode: ANode) {
        val row = currentNode.row
        val col = currentNode.col
        if (col - 1 >= colRange.min) checkNode(currentNode, col - 1, row, hvCost)
        if (col + 1 <= colRange.max) checkNode(currentNode, col + 1, row, hvCost)
    }

    private fun addAdjacentUpperRow(currentNode: ANode) {
        val row = currentNode.row
        val col = currentNode.col
        if (row - 1 >= 0) checkAdjacentRow(currentNode, col, row - 1)
    }

    private fun checkNode(currentNode: ANode, col: Int, row: Int, cost: Int) {
        indexedNodes["$col,$row"]?.apply {
            // Blocked cells are skipped unless they are end itself, and closed cells are never
            // scored again. A new neighbour takes currentNode as its parent with g equal to
            // currentNode.g plus cost, for example 20 + 10 = 30.
            if ((!this.block || this == end) && !closedSet.contains(this)) {
                if (!openList.contains(this)) {
                    this.update(currentNode, cost)
                    openList.add(this)
                } else {
                    // An already queued node is re-parented only when the new g is strictly lower.
                    if (this.betterPath(currentNode, cost)) {
                        openList.remove(this)
                        openList.add(this)
                    }
                }
            }
        }
    }

    data class Range(val min: Int, val max: Int)

}
