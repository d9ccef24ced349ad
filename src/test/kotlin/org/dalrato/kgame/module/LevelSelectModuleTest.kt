/*
 * Checks level selection on the hex map, with clicks aimed at a level's hex centre. SPACE should
 * confirm only a level that is unfinished and whose requirement the finished levels meet.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.Input.Keys
import org.dalrato.kgame.engine.ecs.core.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.state.GameLevelState
import org.junit.jupiter.api.Test
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

class LevelSelectModuleTest {
    private val input = GdxTestKit.input
    private val state = GameLevelState()
    private val module = LevelSelectModule(Engine(), state)

    private fun clickOn(level: GameLevelComponent, button: Int = Buttons.LEFT) {
        // The button is held for one update, then released.
        state.hexLayout.hexToPixel(level.hex).let { input.pointAt(it.x, it.y) }
        input.buttons = setOf(button)
        module.update(0.1f)
        input.buttons = setOf()
    }

    private fun confirm() {
        input.keys = setOf(Keys.SPACE)
        // SPACE is held for a single nextState call.
        module.nextState()
        input.keys = setOf()
    }

    @Test
    fun `finished levels can't be selected, and confirm needs enough finished levels`() {
        input.reset()
        state.levels.forEach { it.finished = false }
        val (finished, open, locked) = state.levels
        finished.finished = true
        // With one finished level, a requirement of 1 is met and a requirement of 2 is not.
        open.requirement = 1
        locked.requirement = 2

        clickOn(finished)
        confirm()
        assertFalse(module.nextLevelSelected)

        clickOn(locked)
        confirm()
        assertFalse(module.nextLevelSelected)

        clickOn(open)
        // A right-click after selecting clears the choice, so the confirm that follows fails.
        clickOn(open, Buttons.RIGHT)
        confirm()
        assertFalse(module.nextLevelSelected)

        clickOn(open)
        confirm()
        assertTrue(module.nextLevelSelected)
        assertSame(open, state.selectedLevel)
    }
}
