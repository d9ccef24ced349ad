package org.dalrato.kgame.presentation

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.values.Asset

/**
 * Read on first use of this file, so these fonts must already be loaded.
 */
val am: AssetManager = globals.assetManager
val fontLarge: BitmapFont = am.get<BitmapFont>(Asset.Font.bekkLarge)
val fontMediumLarge: BitmapFont = am.get<BitmapFont>(Asset.Font.bekkMediumLarge)
val fontMedium: BitmapFont = am.get<BitmapFont>(Asset.Font.bekkMedium)
val fontSmall: BitmapFont = am.get<BitmapFont>(Asset.Font.bekkSmall)

/**
 * True on every frame G or the left button is held, not only on press.
 */
internal fun actionClick(): Boolean {
    return Gdx.input.isKeyPressed(Input.Keys.G)
            || Gdx.input.isButtonPressed(Input.Buttons.LEFT)
}
