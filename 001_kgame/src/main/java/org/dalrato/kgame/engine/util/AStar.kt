/*
 * Finds a path between two grid nodes with A*, running the whole search during construction. The
 * init block sets each node's heuristic, then the path property calls calculatePath, which polls
 * the lowest-f node, closes it and expands its up to eight neighbours through checkNode. The g, f
 * and parent values written during the search stay on the shared node objects afterwards. An empty
 * list means the end was not reached.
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
        private val diagonalCost: Int = 10) {

    init {
        searchArea.forEach { it.calculateHeuristic(end) }
    }

    /**
     * Ordered by f alone, so nodes with equal f come out in no defined order.
     */
    private val openList: PriorityQueue<ANode> = PriorityQueue { node0, node1 -> node0.f.compareTo(node1.f) }
    private val closedSet: HashSet<ANode> = HashSet()
    /**
     * Must stay below the queue and set, because property initializers run in order and the search
     * uses both.
     */
    private val path: List<ANode> = calculatePath()

    fun getPath(): List<ANode> = path

    private fun calculatePath(): List<ANode> {
        openList.add(start)
        while (openList.isNotEmpty()) {
            val current = openList.poll()
            closedSet.add(current)

            if (current == end) return getPath(current)
            addAdjacentNodes(current)
        }
        return ArrayList()
    }

    private fun getPath(current: ANode): List<ANode> {
        val path = ArrayList<ANode>()
        path.add(current)
        var parent = current.parent
        while (parent != null) {
            // Prepends each ancestor so the list runs from start to end, stopping at the first
            // node without a parent.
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

    /**
     * Checks the three cells of the row above or below: the two corners cost diagonalCost and the
     * cell straight across costs hvCost.
     */
    private fun checkAdjacentRow(currentNode: ANode, col: Int, row: Int) {
        if (col - 1 >= colRange.min) {
            checkNode(currentNode, col - 1, row, diagonalCost)
        }
        if (col + 1 <= colRange.max) {
            checkNode(currentNode, col + 1, row, diagonalCost)
        }
        checkNode(currentNode, col, row, hvCost)
    }

    private fun addAdjacentLowerRow(currentNode: ANode) {
        val row = currentNode.row
        val col = currentNode.col
        if (row + 1 <= rowRange.max) {
            checkAdjacentRow(currentNode, col, row + 1)
        }
    }

    private fun addAdjacentMiddleRow(currentNode: ANode) {
        val row = currentNode.row
        val col = currentNode.col
        if (col - 1 >= colRange.min) {
            checkNode(currentNode, col - 1, row, hvCost)
        }
        if (col + 1 <= colRange.max) {
            checkNode(currentNode, col + 1, row, hvCost)
        }
    }

    private fun addAdjacentUpperRow(currentNode: ANode) {
        val row = currentNode.row
        val col = currentNode.col
        if (row - 1 >= 0) {
            checkAdjacentRow(currentNode, col, row - 1)
        }
    }

    private fun checkNode(currentNode: ANode, col: Int, row: Int, cost: Int) {
        // Keys have the form "col,row"; a cell with no entry is treated as off the map.
        val adjacentNode = indexedNodes["$col,$row"] ?: return
        // The end node can be entered even when it is blocked.
        if (!adjacentNode.block || adjacentNode == end) {
            if (!closedSet.contains(adjacentNode)) {
                if (!openList.contains(adjacentNode)) {
                    // First visit: g = current.g + cost, e.g. 20 + 10 = 30, then f = 30 + h.
                    adjacentNode.update(currentNode, cost)
                    openList.add(adjacentNode)
                } else {
                    val changed = adjacentNode.betterPath(currentNode, cost)
                    if (changed) {
                        // Found better path, update queue
                        openList.remove(adjacentNode)
                        openList.add(adjacentNode)
                    }
                }
            }
        }
    }

    data class Range(val min: Int, val max: Int)
}
