/*
 * Drives the game world module with the fake input. It covers T finishing a level, R restarting
 * it, and the death and summary path resetting speed and camera zoom. Modules built here share one
 * GameLevelState, so the level-select screens they lead to see the same levels.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Input.Keys
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.ecs.core.system.PlayerDeathAnimationSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.module.transition.FadeModuleLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNotSame
import kotlin.test.assertSame
import kotlin.test.assertTrue

class GameWorldModuleTest {
    private val input = GdxTestKit.input
    /**
     * JUnit makes a new test instance per test, so each test gets fresh levels.
     */
    private val levels = GameLevelState()

    // DrawSystem calls LWJGL's GL11 directly, which a headless run has no natives for
    private fun GameWorldModule.headless() = apply { engine.removeSystem(engine.getSystem(DrawSystem::class.java)) }

    private fun world() = GameWorldModule(Engine(), gameLevelState = levels).headless()

    @AfterEach
    fun stop() = input.reset()

    @Test
    fun `T marks the level finished and fades to the level map with the same levels`() {
        val module = world()
        assertSame(module, module.nextState())
        input.keys = setOf(Keys.T)
        val fade = assertIs<FadeModuleLoader>(module.nextState())
        assertTrue(levels.selectedLevel.finished)
        assertIs<LevelSelectModule>(fade.next)
    }

    @Test
    fun `R restarts the level with a fresh run, and the summary flag leads to the summary at normal speed and zoom`() {
        // Cleared first so the final check shows that neither R nor the summary path finishes the
        // level.
        levels.selectedLevel.finished = false
        val run = globals.state
        input.keys = setOf(Keys.R)
        val restarted = assertIs<GameWorldModule>(world().nextState()).headless()
        assertNotSame(run, globals.state)
        input.reset()

        restarted.engine.addSystem(PlayerDeathAnimationSystem())
        // One second of the death animation zooms the camera to 0.3.
        restarted.engine.update(1f)
        assertEquals(0.3f, globals.drawGfx.camera.zoom)
        globals.state.proceedToSummary = true
        val fade = assertIs<FadeModuleLoader>(restarted.nextState())
        assertIs<GameSummaryModule>(fade.next)
        // Leaving for the summary puts speed and zoom back to 1.
        assertEquals(1f, EngineConfig.Engine.speed)
        assertEquals(1f, globals.drawGfx.camera.zoom)
        assertFalse(levels.selectedLevel.finished)
    }

    @Test
    fun `a new level after a death runs at normal speed`() {
        Engine().addSystem(PlayerDeathAnimationSystem())
        // Just adding the death system slows the global game speed to 0.2, and building a world
        // sets it back to 1.
        assertEquals(0.2f, EngineConfig.Engine.speed)
        world()
        assertEquals(1f, EngineConfig.Engine.speed)
    }
}
