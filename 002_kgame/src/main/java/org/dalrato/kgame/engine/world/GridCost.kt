/*
 * Keeps, for each free cell of grid[x][y], how far free space reaches toward higher x and y;
 * precalculate fills these extents, place nulls a block and refreshes extents before it, and
 * getAreasThatCanFitSizeOf lists fitting cells.
 */
package org.dalrato.kgame.engine.world

// [0,0, 1,0, 2,0, 3,0, 5,0]
// [0,1, 0,1, 2,1, 4,1, 5,1]
// [0,2, 1,2, 2,2, 3,2, 5,2]

class GridCost(
    val sizeX: Int,
    val sizeY: Int,
    val grid: Array<Array<GridCell?>>
) {

    fun get(x: Int, y: Int): GridCell? = grid[x][y]
    fun update(x: Int, y: Int, v: GridCell) {
        grid[x][y] = v
    }

    fun precalculate() {
        // Runs from the highest indexes down so neighbours are done first; indexes reach sizeX and
        // sizeY inclusive.
        for (y in sizeY downTo 0) {
            for (x in sizeX downTo 0) {
                calculateAreaForCell(x, y)
            }
        }
    }

    // Free extent of a cell derived from its right, lower and diagonal neighbours
    private fun calculateAreaForCell(x: Int, y: Int) {
        val cell = grid[x][y] ?: return
        // Neighbours with x extents 2, 3 and 2 give x extent 3; absent or null neighbours count as
        // 0, so an edge cell gets 1.
        val c1 = grid.getOrNull(x + 1)?.getOrNull(y + 1) ?: GridCell(0, 0, 0, 0)
        val c2 = grid.getOrNull(x)?.getOrNull(y + 1) ?: GridCell(0, 0, 0, 0)
        val c3 = grid.getOrNull(x + 1)?.getOrNull(y) ?: GridCell(0, 0, 0, 0)

        val cx = minOf(c1.x, minOf(c2.x, c3.x)) + 1
        val cy = minOf(c1.y, minOf(c2.y, c3.y)) + 1
        cell.x = cx
        cell.y = cy
    }

    /**
     * Nulled cells count as occupied, shrinking extents of the cells before them.
     */
    fun place(x: Int, y: Int, sx: Int, sy: Int) {
        for (gy in y until y + sy) {
            for (gx in x until x + sx) {
                grid[gx][gy] = null
            }
        }
        recalculate(x + sx, y + sy)
    }

    private fun recalculate(x: Int, y: Int) {
        for (yn in y downTo 0) {
            for (xn in x downTo 0) {
                if (grid[xn][yn] != null) calculateAreaForCell(xn, yn)
            }
        }
    }

    fun getAreasThatCanFitSizeOf(sx: Int, sy: Int): List<GridCell> {
        val places = mutableListOf<GridCell>()
        for (y in 0..sizeY) {
            for (x in 0..sizeX) {
                val cell = grid[x][y]
                // Inclusive comparison, so a cell's extent must be at least the requested size.
                if (cell != null && cell.x >= sx && cell.y >= sy) {
                    places.add(cell)
                }
            }
        }
        return places
    }
}
