/*
 * Builds a randomized level map with one level per hex of a radius-5 hex circle. Each level gets a
 * random forest tileset and 30 to 49 monsters. One random level gets requirement 3. The list is
 * then shuffled with the seed, and the level at a random index becomes a fire boss level. The
 * selected level is drawn with the seed from the levels sorted by requirement.
 */
package org.dalrato.kgame.engine.state

import kotlin.random.Random
import org.dalrato.kgame.engine.ecs.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.math.HexLayout
import org.dalrato.kgame.engine.math.generateHexCircle
import org.dalrato.kgame.engine.math.layoutPointy
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.world.FireBossTiles

data class GameState(
    val seed: Random = Random(Random.nextLong()),
    val hexLayout: HexLayout = HexLayout(layoutPointy, x(.6f, .6f), x(3f, 3f)),
    val levels: List<GameLevelComponent> =
        generateHexCircle(5).map {
            GameLevelComponent(
                "Description...",
                it,
                randomTileset(),
                false,
                LevelMonsters(30 + (20 * seed.nextFloat()).toInt(), 1),
                0,
                seed.nextLong()
            )
        }.also { it.random(seed).requirement = 3 }.let { gameLevels ->
            // Turn one randomly chosen level into a boss level.
            val keyIndex = (seed.nextFloat() * gameLevels.size).toInt()

            gameLevels.shuffled(seed).mapIndexed { i, it ->
                if (i == keyIndex) it.copy(
                    threshold = FireBossTiles(),
                    monsters = LevelMonsters(0, 0, 1)
                ) else it
            }
        },
    var selectedLevel: GameLevelComponent = levels.sortedByDescending { it.requirement }.random(seed)
)
