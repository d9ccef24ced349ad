package org.dalrato.kgame.engine.world

import org.dalrato.kgame.engine.values.Tag

/**
 * This returns a Map of all registered tags with a datastructure
 * with precalculated GridCost for every possible placement of a building
 */
fun precalcGridPlacementSizes(grid: Map<String, Gridslot>, sizeX: Int, sizeY: Int): Map<Tag, GridCost> {
    // A set, so each tag appears once and gets one GridCost; tags that no tile carries get no
    // entry.
    val tags = grid.values.flatMap { it.tags }.toSet()

    // A map of pre calculated cost arrays for every tag
    val data: Map<Tag, GridCost> = tags.associateWith {
        GridCost(
            sizeX, sizeY,// we add 1 in each layer so we can access grid[x+1] freely
            Array(sizeX + 1) { // Placed as X-Y and not Y-X so it is quick to access by x
                arrayOfNulls(sizeY + 1)
            }
        )
    }

    // Fill in a placeholder cell for every tile position of each tag
    for (tile in grid.values) {
        val x = tile.position.first
        val y = tile.position.second
        for (tag in tile.tags) {
            // Never null, since every tag here came from these same tiles.
            data[tag]!!.update(x, y, GridCell(x, y, 0, 0))
        }
    }

    // Runs only after every tag's cells have been filled in.
    for (cost in data) {
        cost.value.precalculate()
    }

    return data
}
