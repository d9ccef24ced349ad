/*
 * Checks the run summary screen: the texts it draws for the current GameState, and the key press
 * that starts a new run in the main menu. A font that records strings replaces the shipped one in
 * the asset map. The finally block restores that font and resets the input.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.game.GameState
import org.dalrato.kgame.module.GdxTestKit.input
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotSame
import kotlin.test.assertSame

class GameSummaryModuleTest {
    private class RecordingFont : BitmapFont() {
        val texts = mutableListOf<String>()
        /**
         * Collects each string instead of drawing glyphs, and hands back an empty layout.
         */
        override fun draw(batch: Batch, str: CharSequence, x: Float, y: Float): GlyphLayout {
            texts += str.toString()
            return GlyphLayout()
        }
    }

    @Test
    fun `the summary shows the run's stats and a key pressed, not one still held, starts a fresh run in the main menu`() {
        input.reset()
        val am = globals.assetManager
        val font = RecordingFont()
        val shipped = am.assets[Asset.Font.jbb20]
        am.assets[Asset.Font.jbb20] = font
        val run = GameState(damageDealt = 1234, damageTaken = 56, monstersKilled = 7)
        globals.state = run
        try {
            val summary = GameSummaryModule(Engine())
            // One update draws the title and three stat lines.
            summary.update(0.016f)
            assertEquals(
                listOf("Summary", "Damage dealt:  1234", "Damage taken:  56", "Monster kills: 7"),
                font.texts
            )
            assertSame(summary, summary.nextState())
            // Every key counts as held but none as just pressed, and the summary must still stay.
            Gdx.input = object : Input by input {
                override fun isKeyPressed(key: Int) = true
                override fun isKeyJustPressed(key: Int) = false
            }
            assertSame(summary, summary.nextState())

            // Reading GdxTestKit.input sets Gdx.input back to the fake, where SPACE now counts as
            // just pressed.
            input.keys = setOf(Keys.SPACE)
            val menu = assertIs<MainMenuModule>(summary.nextState())
            menu.mainMenuUI.close()
            menu.teardown()
            // Leaving the summary replaces the finished run with a new GameState at default stats.
            assertNotSame(run, globals.state)
            assertEquals(GameState().monstersKilled, globals.state.monstersKilled)
        } finally {
            am.assets[Asset.Font.jbb20] = shipped
            input.reset()
        }
    }
}
