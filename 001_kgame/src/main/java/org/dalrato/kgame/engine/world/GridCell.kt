package org.dalrato.kgame.engine.world

/**
 * A cell of a GridCost at (posX, posY); x and y are the free extent counted from it.
 */
data class GridCell(val posX: Int, val posY: Int, var x: Int, var y: Int)
