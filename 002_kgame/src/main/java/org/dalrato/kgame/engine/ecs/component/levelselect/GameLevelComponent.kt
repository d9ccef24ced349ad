/*
 * Ashley data component describing one selectable level: its hex, area, monsters, finished flag
 * and requirement.
 */
package org.dalrato.kgame.engine.ecs.component.levelselect

import com.badlogic.ashley.core.Component
import kotlin.random.Random
import org.dalrato.kgame.engine.math.Hex
import org.dalrato.kgame.engine.state.LevelMonsters
import org.dalrato.kgame.engine.world.WorldMapTileThreshold

/**
 * If no seed is passed, each instance draws a fresh random Long, so instances that are otherwise
 * equal usually compare unequal.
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
