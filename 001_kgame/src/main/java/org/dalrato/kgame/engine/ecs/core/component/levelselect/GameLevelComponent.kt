/*
 * Ashley component for a level whose seed is a fresh random Long unless one is passed.
 */
package org.dalrato.kgame.engine.ecs.core.component.levelselect

import com.badlogic.ashley.core.Component
import kotlin.random.Random
import org.dalrato.kgame.engine.math.Hex
import org.dalrato.kgame.engine.state.LevelMonsters
import org.dalrato.kgame.engine.world.WorldMapTileThreshold

/**
 * As a data class, its equals and hashCode include the var fields finished and requirement.
 */
data class GameLevelComponent(
    val description: String = "Description...",
    val hex: Hex,
    val area: WorldMapTileThreshold,
    var finished: Boolean,
    val monsters: LevelMonsters,
    var requirement: Int,
    val seed: Long = Random.nextLong(),
) : Component
