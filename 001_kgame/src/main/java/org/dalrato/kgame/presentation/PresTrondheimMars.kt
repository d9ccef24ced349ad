package org.dalrato.kgame.presentation

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset

val am: AssetManager = globals.assetManager

/**
 * These top-level values initialize together on first use, so every font must already be loaded; a
 * missing one is logged, then rethrown.
 */
val fontLarge: BitmapFont = try {
    am.assets.get(Asset.Font.bekkLarge) as BitmapFont
} catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.bekkLarge} not loaded"); throw ex }

val fontMediumLarge: BitmapFont = try {
    am.assets.get(Asset.Font.bekkMediumLarge) as BitmapFont
} catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.bekkMediumLarge} not loaded"); throw ex }

val fontMedium: BitmapFont = try {
    am.assets.get(Asset.Font.bekkMedium) as BitmapFont
} catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.bekkMedium} not loaded"); throw ex }

val fontSmall: BitmapFont = try {
    am.assets.get(Asset.Font.bekkSmall) as BitmapFont
} catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.bekkSmall} not loaded"); throw ex }

/**
 * True on every frame the key or button is held, not once per press.
 */
internal fun actionClick() = Gdx.input.isKeyPressed(Input.Keys.G) || Gdx.input.isButtonPressed(Input.Buttons.LEFT)
