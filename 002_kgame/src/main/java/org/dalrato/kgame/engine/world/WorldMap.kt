/*
 * Sizes a world map from its tile threshold and builds its grid, with noise inputs drawn from a
 * seeded generator.
 */
package org.dalrato.kgame.engine.world

import kotlin.random.Random

data class WorldMap(
    val tileThreshold: WorldMapTileThreshold,
    val randomness: Float = 3f * (tileThreshold.areaSize.first * tileThreshold.areaSize.second) / 2000f,
    val seed: Long = Random.nextLong(),
) {
    /**
     * This must be declared before grid, since grid's initializer draws from it.
     */
    private val rng: Random = Random(seed)
    val sizeX: Int = tileThreshold.areaSize.first
    val sizeY: Int = tileThreshold.areaSize.second

    val grid: Map<String, Gridslot> = generateEmptyGrid(
        sizeX = sizeX,
        sizeY = sizeY,
        randomness = randomness,
        seed = rng.nextDouble(),
        divisor = rng.nextFloat() * 100f,
        tileThreshold,
    )
}
