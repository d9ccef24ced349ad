/*
 * Starts the leave animation for the level-select screen once the player confirms an unlocked
 * selected level. Every hex except the selected one gets a DelayAddComponent that adds a downward
 * velocity after a random delay. The triggered flag makes this start only once for each system
 * instance, and nothing shown resets it. The unlock rule matches DrawHexSystem.
 */
package org.dalrato.kgame.engine.ecs.core.system.levelselect

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import kotlin.random.Random
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.core.component.DelayAddComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.entity.levelselect.SelectedLevelComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.*

class LevelSelectAnimationSystem : EntitySystem() {
    // Set on the first accepted confirm, after which update does nothing further.
    var triggered = false

    private lateinit var hexes: ImmutableArray<Entity>
    private lateinit var selectState: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        hexes = engine.getEntitiesFor(Family.all(GameLevelComponent::class.java, PositionComponent::class.java).get())
        selectState = engine.getEntitiesFor(Family.all(SelectedLevelComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        val levels = hexes.map { Mapper.LevelSelect.gameLevel.get(it) }
        val cleared = levels.filter { it.finished }.size
        // Like DrawHexSystem, this throws if no SelectedLevelComponent entity exists.
        val selectLevel = Mapper.LevelSelect.selectLevel.get(selectState.first())
        val selectedLevel = selectLevel.selected

        if (!triggered && selectedLevel != null) {
            // Requires both the confirm key and enough cleared levels; a requirement of 0 always
            // passes the count check.
            if (globals.keyMapper.confirm() && cleared >= selectedLevel.requirement) {
                Log.info("Starting animation")
                triggered = true

                // The selected hex is left out, so it stays in place while the others fall away.
                hexes.filter { Mapper.LevelSelect.gameLevel.get(it) != selectedLevel }
                    .forEach {
                        // Random.nextFloat is in [0, 1), so each delay is under one second and
                        // each downward speed lies in (-6, -4], which staggers the hexes.
                        it.add(
                            DelayAddComponent(
                                Random.nextFloat() * 1f,
                                VelocityComponent(x(0f, -4f - Random.nextFloat() * 2))
                            )
                        )
                    }
            }
        }
    }
}
