/*
 * Picks one of four forest tilesets uniformly with the given random source, which defaults to a
 * freshly seeded one. Each choice is a factory, so only the picked tileset is constructed.
 */
@file:JvmName("GameStateKt")

package org.dalrato.kgame.engine.state

import kotlin.random.Random
import org.dalrato.kgame.engine.world.BleakForestTiles
import org.dalrato.kgame.engine.world.HeavyForest
import org.dalrato.kgame.engine.world.MixedForestTiles
import org.dalrato.kgame.engine.world.PureForestTiles
import org.dalrato.kgame.engine.world.WorldMapTileThreshold

fun randomTileset(seed: Random = Random(Random.nextLong())): WorldMapTileThreshold {
    return listOf<() -> WorldMapTileThreshold>(
        { MixedForestTiles() }, { PureForestTiles() }, { HeavyForest() }, { BleakForestTiles() }
    ).random(seed)()
}
