/*
 * Runs the level-select screen: setup sets the camera, registers systems and adds one hex entity
 * per level plus an entity carrying the selection component. Each update steps the engine and maps
 * the pointer to a hex. The left button selects an unfinished level and the right button clears
 * the selection. nextState starts the chosen level on SPACE when enough levels are finished, then
 * waits until update has counted more than 2 seconds before switching to GameWorldModule.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys.R
import com.badlogic.gdx.Input.Keys.SPACE
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.entity.levelselect.HexLevelEntity
import org.dalrato.kgame.engine.ecs.entity.levelselect.SelectedLevelComponent
import org.dalrato.kgame.engine.ecs.system.DelayAddComponentSystem
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.ecs.system.levelselect.DrawHexSystem
import org.dalrato.kgame.engine.ecs.system.levelselect.LevelSelectAnimationSystem
import org.dalrato.kgame.engine.ecs.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.uiPointer
import org.dalrato.kgame.engine.math.Hex
import org.dalrato.kgame.engine.state.GameState
import org.dalrato.kgame.engine.values.ProfilerName

class LevelSelectModule(
    override val engine: Engine,
    private val gameState: GameState
) : GameModule {
    /**
     * Attached to an entity in setup, so the hovered and selected values set here are that
     * entity's component state.
     */
    private val selectLevel = SelectedLevelComponent(null, null)
    /**
     * Counts seconds only after a level is chosen, and nextState compares it with 2.
     */
    var time = 0f
    var nextLevelSelected = false

    override fun setup() {
        globals.drawGfx.camera.zoom = 1f
        globals.drawGfx.camera.position.x = 5f
        globals.drawGfx.camera.position.y = 0f
        engine.addSystem(DrawHexSystem(gameState.hexLayout))
        engine.addSystem(VelocityPositionSystem())
        engine.addSystem(LevelSelectAnimationSystem())
        engine.addSystem(DelayAddComponentSystem())

        // Create all level entities
        gameState.levels.forEach { engine.addEntity(HexLevelEntity(gameState.hexLayout.hexToPixel(it.hex), it)) }
        engine.addEntity(Entity().add(selectLevel))

        Log.info(
            "Starting LevelSelect: ${gameState.levels.size} tiles, ${gameState.levels.filter { it.finished }.size} finished."
        )
        Log.info("LevelSelect entities: ${engine.entities.size}")
    }

    override fun teardown() {}

    override fun update(delta: Float) {
        // Runs before the early return, so the engine keeps updating during the 2-second wait.
        profile(engine, ProfilerName.GLOBAL) { engine.update(delta) }

        // Once a level is chosen, input is ignored and only time advances.
        if (nextLevelSelected) {
            time += delta
            return
        }

        val hovered: Hex = gameState.hexLayout.pixelToHex(uiPointer())

        // Null when the pointer is not over any level.
        selectLevel.hovered = gameState.levels.firstOrNull { it.hex == hovered }

        if (Gdx.input.isButtonPressed(0)) {
            // `!= true` also passes when nothing is hovered, so the inner null check keeps the
            // previous selection in that case.
            if (selectLevel.hovered?.finished != true) {
                if (selectLevel.hovered != null) {
                    selectLevel.selected = selectLevel.hovered
                }
            }
        }
        // Checked after the left button, so clearing wins when both buttons are down.
        if (Gdx.input.isButtonPressed(1)) {
            selectLevel.selected = null
        }
    }

    override fun nextState(): GameModule {
        val selected = selectLevel.selected
        val cleared = gameState.levels.filter { it.finished }.size

        // The number of finished levels must reach the requirement; for example, 3 finished
        // against a requirement of 4 blocks the start.
        if (Gdx.input.isKeyJustPressed(SPACE) && selected != null && cleared >= selected.requirement) {
            gameState.selectedLevel = selected
            Log.debug("Starting level with config: ${gameState.selectedLevel}")
            nextLevelSelected = true
        }

        return when {
            // Order matters: a pending level start wins over R, and R still works during the wait.
            nextLevelSelected && time > 2f -> GameWorldModule(gameState = gameState)
            // Builds a fresh Engine and GameState, discarding current progress.
            Gdx.input.isKeyJustPressed(R) -> LevelSelectModule(Engine(), GameState())
            else -> this
        }
    }
}
