package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.AreaResource
import org.dalrato.kgame.engine.values.Tag
import org.dalrato.kgame.engine.world.GridCost
import org.dalrato.kgame.engine.world.WorldMap
import org.dalrato.kgame.engine.world.precalcGridPlacementSizes

/**
 * Returns the first matching tag only, logging an error when none matches.
 */
fun String.strToTag(): Tag? {
    Tag.values().firstOrNull { it.tagName == this || it.keywords.any { it == this } }?.let { return it }
    Log.error("No tag for '$this' found")
    return null
}

fun String.strToTags(): List<Tag> {
    return Tag.values().filter { it.tagName == this || it.keywords.any { it == this } }
}

fun populateGameWorld(
    engine: Engine,
    world: World,
    worldMap: WorldMap
) {
    val gridsize = 0.25f * 128f / 60f
    // Largest areas are placed first
    val areas = AreaResource("area")
        .all()
        .sortedByDescending { it.size.y * it.size.x }

    val gridcost: Map<Tag, GridCost> = precalcGridPlacementSizes(worldMap.grid, worldMap.sizeX, worldMap.sizeY)

    areas.forEachIndexed { i, areaData ->
        val sizeX = areaData.gridsize.x.toInt()
        val sizeY = areaData.gridsize.y.toInt()
        // Attempt count grows every two areas, capped by maxOcc: areas 0–1 get up to 10, areas 2–3
        // up to 20, so smaller later areas try more often.
        repeat(minOf(10 * (1 + i / 2), areaData.metaInfo.maxOcc)) {
            // Each attempt draws a fresh random tag; areas with no matching tag skip the attempt.
            val rtag = areaData.tags.flatMap { it.strToTags() }.randomOrNull() ?: return@repeat
            gridcost[rtag]?.let { items ->
                val areaToPlaceIt = items.getAreasThatCanFitSizeOf(sizeX, sizeY).randomOrNull() ?: return@let
                items.place(areaToPlaceIt.posX, areaToPlaceIt.posY, sizeX, sizeY)
                // With gridsize ≈ 0.533, cell (0,0) spawns at about (1.07, 1.07) after the
                // two-cell offset.
                areaData.generateAt(engine, x(gridsize * (areaToPlaceIt.posX + 2f), gridsize * (areaToPlaceIt.posY + 2f)), world)
            }
        }
    }
}
