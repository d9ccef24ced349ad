/*
 * Converts tag strings to Tag values and scatters area templates over the world map.
 * populateGameWorld loads every area and sorts the largest first. It builds per-tag placement
 * grids once and shares them across all areas. Each area gets repeated attempts: pick one of its
 * tags at random, look for a free spot that fits in that tag's grid, place it there and generate
 * it in the world.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.AreaResource
import org.dalrato.kgame.engine.values.Tag
import org.dalrato.kgame.engine.world.precalcGridPlacementSizes
import org.dalrato.kgame.engine.world.WorldMap

/**
 * Matches either the tag name or any keyword and returns the first Tag found, or logs an error and
 * returns null.
 */
fun String.strToTag(): Tag? {
    val t = Tag.values().firstOrNull { it.tagName == this || it.keywords.any { kw -> kw == this } }
    if (t == null) {
        Log.error("No tag for '$this' found")
    }
    return t
}

/**
 * Unlike strToTag, returns every matching Tag and gives an empty list without logging when nothing
 * matches.
 */
fun String.strToTags() = Tag.values().filter { it.tagName == this || it.keywords.any { kw -> kw == this } }

fun populateGameWorld(engine: Engine, world: World, worldMap: WorldMap) {
    // Scale from grid cells to world units, about 0.533 per cell.
    val unitsPerCell = 3.2f / 6.0f
    val areas = AreaResource("area").all().sortedByDescending { it.size.x * it.size.y }
    val gridcost = precalcGridPlacementSizes(worldMap.grid, worldMap.sizeX, worldMap.sizeY)

    areas.forEachIndexed { i, area ->
        val sx = area.gridsize.x.toInt()
        val sy = area.gridsize.y.toInt()
        // Later (smaller) areas get more placement attempts
        repeat(10 * ((i / 2) + 1)) {
            // If no tag string resolves, rtag is null and this attempt picks no grid.
            val rtag = area.tags.flatMap { it.strToTags() }.randomOrNull()
            gridcost[rtag]?.let {
                val areasThatCanFit = it.getAreasThatCanFitSizeOf(sx, sy)
                val areaToPlaceIt = areasThatCanFit.randomOrNull()
                if (areaToPlaceIt != null) {
                    // Marks the cells on the same grid object that getAreasThatCanFitSizeOf reads
                    // in later attempts.
                    it.place(areaToPlaceIt.posX, areaToPlaceIt.posY, sx, sy)
                    // World position is (cell + 2) * unitsPerCell; for example, cell 4 maps to 6 *
                    // 0.533 = 3.2.
                    area.generateAt(
                        engine,
                        areaToPlaceIt.posX.toFloat().let { x -> (x + 2f) * unitsPerCell } x areaToPlaceIt.posY.toFloat()
                            .let { y -> (y + 2f) * unitsPerCell },
                        world
                    )
                }
            }
        }
    }
}
