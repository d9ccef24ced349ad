package org.dalrato.kgame.engine.asset

/**
 * The pixel rectangle (x, y, sizeX, sizeY) a texture ref cuts from its image. Its toString is part
 * of the ref id, which area files store.
 */
sealed class TxSize {
    abstract val x: Int
    abstract val y: Int
    abstract val sizeX: Int
    abstract val sizeY: Int

    /**
     * Cell (row, col) of a grid of size cells: x = col * width, y = row * height.
     */
    data class Grid(val row: Int, val col: Int, val size: Pair<Int, Int>) : TxSize() {
        override val x get() = col * size.first
        override val y get() = row * size.second
        override val sizeX get() = size.first
        override val sizeY get() = size.second
    }

    /**
     * A rectangle of size at pixel (x, y).
     */
    data class Position(override val x: Int, override val y: Int, val size: Pair<Int, Int>) : TxSize() {
        override val sizeX get() = size.first
        override val sizeY get() = size.second
    }

    /**
     * A rectangle of size at the top left corner.
     */
    data class Absolute(val size: Pair<Int, Int>) : TxSize() {
        override val x get() = 0
        override val y get() = 0
        override val sizeX get() = size.first
        override val sizeY get() = size.second
    }

    companion object {
        val s16 = 16 to 16
        val s32 = 32 to 32
        val s128 = 128 to 128
    }
}
