/*
 * Holds the level-select state: a random source, a hex layout, one GameLevelComponent per tile
 * produced by AtlasGenerator from the save game, and the currently selected level. Each tile's
 * tileset decides its area type, whether it starts finished and its monster counts. Every level
 * also draws its own seed from the shared random source. Because of that, the order in which these
 * defaults are evaluated fixes the generated values.
 */
package org.dalrato.kgame.engine.state

import kotlin.random.Random
import org.dalrato.kgame.engine.math.HexLayout
import org.dalrato.kgame.engine.ecs.core.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.math.layoutPointy
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.saveGame
import org.dalrato.kgame.engine.world.BleakForestTiles
import org.dalrato.kgame.engine.world.FireBossTiles
import org.dalrato.kgame.engine.world.HeavyForest
import org.dalrato.kgame.engine.world.MixedForestTiles
import org.dalrato.kgame.engine.world.PureForestTiles
import org.dalrato.kgame.game.AtlasGenerator
import org.dalrato.kgame.game.Tileset

data class GameLevelState(
    val seed: Random = Random(Random.nextLong()),
    val hexLayout: HexLayout = HexLayout(layoutPointy, x(0.6f, 0.6f), x(3.0f, 3.0f)),
    val levels: List<GameLevelComponent> = AtlasGenerator(saveGame).generateTiles().map {
        GameLevelComponent(
            description = "Description...",
            hex = it.hex,
            area = when (it.atlasTileInfo!!.tileset) {
                Tileset.MixedForestTiles -> MixedForestTiles()
                Tileset.PureForestTiles -> PureForestTiles()
                Tileset.HeavyForest -> HeavyForest()
                Tileset.BleakForestTiles -> BleakForestTiles()
                Tileset.Boss -> FireBossTiles()
                Tileset.StartTile -> PureForestTiles()
            },
            finished = it.atlasTileInfo.tileset == Tileset.StartTile,
            monsters = if (it.atlasTileInfo.tileset == Tileset.Boss) LevelMonsters(0, 0, 1) else LevelMonsters(
                30 + (20 * seed.nextFloat()).toInt(),
                1
            ),
            requirement = 0,
            seed = seed.nextLong(),
        )
    },
    var selectedLevel: GameLevelComponent = levels.sortedByDescending { it.requirement }.random(seed)
)
