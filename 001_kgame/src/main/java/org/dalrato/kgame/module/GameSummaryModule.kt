/*
 * Draws a summary screen each frame, showing damage dealt, damage taken and monster kills read
 * live from the global game state. It uses the shared UI sprite batch and a font from the global
 * asset manager. The first key press replaces the global state with a new GameState and moves on
 * to the main menu with a new engine.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.game.GameState

class GameSummaryModule(override val engine: Engine) : GameModule() {

    private val assetManager: AssetManager = globals.assetManager
    private val sb: SpriteBatch = globals.drawUi.spriteBatch
    private val gameState: GameState = globals.state

    override fun teardown() {
    }

    override fun update(delta: Float) {
        // The stat lines sit 0.2 right of the title at (5,5) and step down by 0.5 on y: 4.5, then
        // 4.0, then 3.5.
        sb.begin()
        assetManager.get<BitmapFont>(Asset.Font.jbb20).draw(sb, "Summary", dw(x(5f, 5f)))
        assetManager.get<BitmapFont>(Asset.Font.jbb20).draw(sb, "Damage dealt:  ${gameState.damageDealt}", dw(x(5.2f, 4.5f)))
        assetManager.get<BitmapFont>(Asset.Font.jbb20).draw(sb, "Damage taken:  ${gameState.damageTaken}", dw(x(5.2f, 4.0f)))
        assetManager.get<BitmapFont>(Asset.Font.jbb20).draw(sb, "Monster kills: ${gameState.monstersKilled}", dw(x(5.2f, 3.5f)))
        sb.end()
    }

    override fun nextState(): GameModule {
        // isKeyJustPressed is true only on the frame a key goes down, so a key still held
        // when this module starts does not leave it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ANY_KEY)) {
            // Replaced before leaving, so the next run's counters do not carry over from this one.
            globals.state = GameState()
            return MainMenuModule(Engine())
        }
        return this
    }
}
