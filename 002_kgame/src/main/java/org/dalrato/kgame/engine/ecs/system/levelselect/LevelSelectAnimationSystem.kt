/*
 * Starts the exit animation on the level-select screen when Space is pressed on a selected level
 * that the player has unlocked. Each frame it counts the finished levels and compares that count
 * with the selected level's requirement. On success, every other hex entity gets a randomly
 * delayed downward velocity. The triggered flag makes this happen only once.
 */
package org.dalrato.kgame.engine.ecs.system.levelselect

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import kotlin.random.Random
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.component.DelayAddComponent
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.entity.levelselect.SelectedLevelComponent
import org.dalrato.kgame.engine.ecs.system.Mapper.LevelSelect.gameLevel
import org.dalrato.kgame.engine.ecs.system.Mapper.LevelSelect.selectLevel
import org.dalrato.kgame.engine.math.x

class LevelSelectAnimationSystem : EntitySystem() {

    private lateinit var hexes: ImmutableArray<Entity>
    private lateinit var selectState: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        hexes = engine.getEntitiesFor(
                Family.all(GameLevelComponent::class.java, PositionComponent::class.java).get()
        )
        selectState = engine.getEntitiesFor(Family.all(SelectedLevelComponent::class.java).get())
    }

    /**
     * Once set, this flag is never cleared here, so later Space presses do nothing.
     */
    var triggered = false

    override fun update(deltaTime: Float) {
        val levels = hexes.map { gameLevel[it] }
        val cleared = levels.filter { it.finished }.size

        val selectedLevel = selectLevel[selectState.first()].selected

        if (!triggered && selectedLevel != null && Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
            // Unlock rule: the number of finished levels must reach the requirement; with 3
            // cleared, a requirement of 3 passes and 4 fails.
            if (cleared >= selectedLevel.requirement) {
                Log.info("Starting animation")
                triggered = true

                // The selected hex is left out, so only the other hexes get the velocity.
                val filtered = hexes.filter { gameLevel[it] != selectedLevel }
                filtered.forEach { entity ->
                    val delay = Random.nextFloat() * 1f
                    // The y speed lies in (-6, -4], because nextFloat() returns a value in [0, 1).
                    val v = VelocityComponent(x(0f, -4f - (Random.nextFloat() * 2)))
                    entity.add(DelayAddComponent(delay, v))
                }
            }
        }
    }
}
