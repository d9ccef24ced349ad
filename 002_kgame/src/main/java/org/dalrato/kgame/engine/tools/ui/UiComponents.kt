/*
 * Shares file-level UI resources taken from globals, a font fetched from the asset manager, and
 * shortcuts for input checks.
 */
package org.dalrato.kgame.engine.tools.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset

val shapeRenderer: ShapeRenderer = globals.drawUi.shapeRenderer
val spriteBatch: SpriteBatch = globals.drawUi.spriteBatch
/**
 * Failure is logged as critical and then rethrown, so first use of these members fails rather than
 * running with no font.
 */
val font = try {
    globals.assetManager.assets.get(Asset.Font.retron18) as BitmapFont
} catch (ex: Exception) {
    Log.critical("AssetRef ${Asset.Font.retron18} not loaded")
    throw ex
}

/**
 * The click and Enter helpers are true only for a fresh press, while the modifier helpers check
 * the left-side key being held.
 */
fun leftClick() = Gdx.input.isButtonJustPressed(Input.Buttons.LEFT)
fun rightClick() = Gdx.input.isButtonJustPressed(Input.Buttons.RIGHT)
fun enterClick() = Gdx.input.isKeyJustPressed(Input.Keys.ENTER)
fun controlDown() = Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)
fun shiftDown() = Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)
fun altDown() = Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT)
