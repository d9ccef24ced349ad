/*
 * Builds a seeded tile grid from Perlin noise and reserves rectangles in it. Each Gridslot is
 * keyed "x,y". addAreaToGrid picks free slots at random, asks tryFit for a fitting rectangle, and
 * sets the occupied flags that later calls read. bounds derives the camera's clamp box from the
 * area size and screen settings.
 */
package org.dalrato.kgame.engine.world

import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.math.Perlin
import org.dalrato.kgame.engine.values.Tag

data class WorldMap(
    val tileThreshold: WorldMapTileThreshold,
    val randomness: Float = 3f * (tileThreshold.areaSize.first * tileThreshold.areaSize.second) / 2000f,
    val seed: Long = Random.nextLong(),
) {
    /**
     * Declared before grid so it exists when grid initialises; elevation is drawn before rngStart,
     * so one seed gives the same draws.
     */
    private val rng = Random(seed)
    val sizeX = tileThreshold.areaSize.first.toInt()
    val sizeY = tileThreshold.areaSize.second.toInt()

    val grid = generateEmptyGrid(
        xSize = sizeX,
        ySize = sizeY,
        randomness = randomness,
        elevation = rng.nextDouble(),
        rngStart = rng.nextFloat() * 100f,
        tileThreshold
    )
}

fun Map<String, Gridslot>.addAreaToGrid(
    sizeX: Int,
    sizeY: Int,
    tags: List<Tag> = emptyList(),
): Pair<Int, Int>? {
    // The first shuffled free slot that tryFit accepts wins; null means no free slot can host the
    // area.
    val goodGridSlots = this.values.filterNot { it.occupied }.shuffled().firstNotNullOfOrNull {
        this.tryFit(it, sizeX, sizeY, tags)
    } ?: return null
    goodGridSlots.forEach { it.occupied = true }
    // The smallest x + y is the rectangle's top-left corner.
    return goodGridSlots.minByOrNull { it.position.first + it.position.second }!!.position
}

fun Map<String, Gridslot>.tryFit(gridslot: Gridslot, sizeX: Int, sizeY: Int, tags: List<Tag>): List<Gridslot>? {
    val numberOfGirds = sizeX * sizeY
    val goodGridSlots = (0 until sizeX).flatMap { x ->
        (0 until sizeY).map { y ->
            val pos = Pair(gridslot.position.first + x, gridslot.position.second + y)
            this["${pos.first},${pos.second}"]
        }
    }.filterNotNull()
        .filter { tags.isEmpty() || tags.any { tag -> it.tags.any { t -> t == tag } } }

    // Every slot must be free and share at least one tag with the starting slot
    val allCanFit = goodGridSlots.all { grid ->
        !grid.occupied && grid.tags.any { t -> gridslot.tags.any { t2 -> t2 == t } }
    }
    // Keys past the edge and slots missing a requested tag drop out of the list, so a 2 by 3 area
    // needs all 6 slots to remain.
    return if (goodGridSlots.size == numberOfGirds && allCanFit) goodGridSlots else null
}

fun generateEmptyGrid(
    xSize: Int,
    ySize: Int,
    randomness: Float,
    elevation: Double,
    rngStart: Float,
    tileset: WorldMapTileThreshold
): Map<String, Gridslot> {
    // Positions are 1-based, matching the keys tryFit looks up.
    return (1..ySize).flatMap { y ->
        (1..xSize).map { x ->
            val t =
                (Perlin.noiseScaled(
                    x.toDouble() / xSize * randomness + rngStart,
                    y.toDouble() / ySize * randomness + rngStart,
                    elevation
                ).toFloat())
            val rawNoise = t.coerceAtMost(0.99f)
            val tile = tileset.tileFromNoise(rawNoise)
            Gridslot(
                occupied = false,
                textureId = tile.id,
                texture = tile.texture,
                position = Pair(x, y),
                tags = tile.tags,
                noise = rawNoise
            )
        }
    }.associateBy { gridslot -> "${gridslot.position.first},${gridslot.position.second}" }
}

fun bounds(tileThreshold: WorldMapTileThreshold): WorldMapBounds {
    val tileSize = EngineConfig.Engine.gridSize
    val margin = tileSize / 4f
    val (rows, cols) = tileThreshold.areaSize
    val screenWidth = EngineConfig.Window.gameWidth
    val screenHeight = EngineConfig.Window.gameHeight
    // x uses areaSize.first. With gridSize 32 and width 800, x0 = 32 + 400 + 8 = 440, half a
    // screen plus a tile and a margin from the edge.
    return WorldMapBounds(
        mapX = rows * tileSize,
        mapY = cols * tileSize,
        x0 = tileSize + screenWidth / 2f + margin,
        y0 = tileSize + screenHeight / 2f + margin,
        x1 = rows * tileSize - screenWidth / 2 + tileSize - margin,
        y1 = cols * tileSize - screenHeight / 2 + tileSize - margin
    )
}
