package org.dalrato.kgame.engine.world

import kotlin.random.Random

/**
 * Default randomness grows with area: a 100 by 100 area gives 3 * 10000 / 2000 = 15.
 */
data class WorldMap(
    val tileThreshold: WorldMapTileThreshold,
    val randomness: Float = 3f * (tileThreshold.areaSize.first * tileThreshold.areaSize.second) / 2000f,
    val seed: Long = Random.nextLong(),
) {
    /**
     * Seeded, so tileProb and treeThreshold repeat for the same seed.
     */
    private val rng = Random(seed)
    val sizeX = tileThreshold.areaSize.first.toInt()
    val sizeY = tileThreshold.areaSize.second.toInt()

    val grid = generateEmptyGrid(
        width = sizeX,
        height = sizeY,
        randomness = randomness,
        tileProb = rng.nextDouble(),
        treeThreshold = rng.nextFloat() * 100f,
        tileThreshold
    )
}
