/*
 * Runs the level-select screen. It sets up an engine with hex drawing, movement, animation and
 * delayed-component systems, adds one entity per level and one entity that holds a shared
 * SelectedLevelComponent, then updates hover and selection each frame from pointer, controller and
 * mouse input. Callers run update and then nextState every frame. nextState commits the selected
 * level only when confirm is pressed and enough levels are finished, and more than two seconds
 * later it hands over to a fade into the game world.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.utils.ScreenUtils
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.entity.levelselect.HexLevelEntity
import org.dalrato.kgame.engine.ecs.core.entity.levelselect.SelectedLevelComponent
import org.dalrato.kgame.engine.ecs.core.system.DelayAddComponentSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.ecs.core.system.levelselect.DrawHexSystem
import org.dalrato.kgame.engine.ecs.core.system.levelselect.LevelSelectAnimationSystem
import org.dalrato.kgame.engine.ecs.core.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.input.uiPointer
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.engine.values.ProfilerName
import org.dalrato.kgame.module.transition.FadeModuleLoader

class LevelSelectModule(
    override val engine: Engine,
    private val gameLevelState: GameLevelState,
) : GameModule() {

    /**
     * update changes this one component in place, so systems that read it from its holder entity
     * see new hover and selection values without the component being added again.
     */
    private val selectLevel = SelectedLevelComponent(null, null)

    init {
        globals.drawGfx.camera.zoom = 1f
        engine.addSystem(DrawHexSystem(gameLevelState.hexLayout))
        engine.addSystem(VelocityPositionSystem())
        engine.addSystem(LevelSelectAnimationSystem())
        engine.addSystem(DelayAddComponentSystem())

        for (level in gameLevelState.levels) {
            val entity = HexLevelEntity(gameLevelState.hexLayout.hexToPixel(level.hex), level)
            engine.addEntity(entity)
        }
        engine.addEntity(Entity().apply { add(selectLevel) })

        Log.info("Starting LevelSelect: ${gameLevelState.levels.size} tiles, ${gameLevelState.levels.count { it.finished }} finished.")
        Log.info("LevelSelect entities: ${engine.entities.size()}")
    }

    override fun teardown() { }

    var time = 0f
    var nextLevelSelected = false
    override fun update(delta: Float) {
        ScreenUtils.clear(0f, 0f, 0f, 1f, true)

        profile(engine, ProfilerName.GLOBAL) { engine.update(delta) }

        // Returns after the engine update, so a zero-delta frame leaves input and the delay timer
        // unchanged.
        if (delta == 0f)
            return

        // Once a level is committed, input is ignored and only the timer that nextState checks
        // keeps counting.
        if (nextLevelSelected) {
            time += delta
            return
        }

        val hovered = gameLevelState.hexLayout.pixelToHex(uiPointer())
        selectLevel.hovered = gameLevelState.levels.find { it.hex == hovered }

        if (globals.keyMapper.usingController) {
            if (selectLevel.selected == null) {
                // Start selection at the lowest q in the highest row
                val highestR = gameLevelState.levels.map { it.hex.r }.sortedDescending().first()
                val highestRLevels = gameLevelState.levels.filter { it.hex.r == highestR }
                selectLevel.selected = highestRLevels.sortedBy { it.hex.q }.first()
            }
            val selectedQ = selectLevel.selected!!.hex.q
            val selectedR = selectLevel.selected!!.hex.r

            // One past the largest q in the selected row, used as the modulus so that moving right
            // wraps around. For example, with q values 0 to 3 this is 4, and right from q 3 looks
            // for q 0. Up and down do not wrap: they look for the same q in the next row and keep
            // the current selection if there is none.
            val maxQInR = gameLevelState.levels.filter { it.hex.r == selectedR }.maxByOrNull { it.hex.q }!!.hex.q + 1

            if (globals.keyMapper.right()) {
                gameLevelState.levels
                    .find { it.hex.r == selectedR && it.hex.q == (selectedQ + 1) % maxQInR }
                    ?.let { selectLevel.selected = it }
            }
            if (globals.keyMapper.up()) {
                gameLevelState.levels
                    .find { it.hex.r == selectedR + 1 && it.hex.q == selectedQ }
                    ?.let { selectLevel.selected = it }
            }
            if (globals.keyMapper.down()) {
                gameLevelState.levels
                    .find { it.hex.r == selectedR - 1 && it.hex.q == selectedQ }
                    ?.let { selectLevel.selected = it }
            }
        }

        if (Gdx.input.isButtonPressed(Input.Buttons.LEFT)) {
            // A click selects the hovered level only if one is hovered and it is not finished.
            if ((selectLevel.hovered?.finished ?: false) == false && selectLevel.hovered != null) {
                selectLevel.selected = selectLevel.hovered
            }
        }

        if (Gdx.input.isButtonPressed(Input.Buttons.RIGHT)) {
            selectLevel.selected = null
        }
    }

    override fun nextState(): GameModule {
        val level = selectLevel.selected
        val finishedCount = gameLevelState.levels.count { it.finished }
        // The requirement is compared with the count of finished levels. A level with requirement
        // 3 can start only after three levels are finished.
        if (globals.keyMapper.confirm() && level != null && finishedCount >= level.requirement) {
            gameLevelState.selectedLevel = level
            Log.debug("Starting level with config: ${gameLevelState.selectedLevel}")

            nextLevelSelected = true
        }
        // time grows only in update after the commit, so the fade is returned on the first call
        // after more than two seconds have built up.
        if (nextLevelSelected && time > 2f)
            return FadeModuleLoader(
                this, 1f,
                next = GameWorldModule(gameLevelState = gameLevelState)
            )

        if (Gdx.input.isKeyJustPressed(Input.Keys.R))
            // Restarts level select with a fresh Engine and GameLevelState.
            return LevelSelectModule(Engine(), GameLevelState())
        return this
    }
}
