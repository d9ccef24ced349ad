package org.dalrato.kgame.engine

import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.sound.SoundPlayer

/**
 * Bundle of the things that get passed around a lot.
 */
data class Globals(
        val drawGfx: Drawing,
        val drawUi: Drawing,
        val soundPlayer: SoundPlayer = SoundPlayer(),
        val assetManager: AssetManager = AssetManager()
)
