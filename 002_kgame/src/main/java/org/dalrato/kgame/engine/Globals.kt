package org.dalrato.kgame.engine

import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.input.GlobalKeyMapper
import org.dalrato.kgame.engine.sound.SoundPlayer
import org.dalrato.kgame.game.GameState

/**
 * Bundle of the things that get passed around a lot.
 */
data class Globals(
        val drawGfx: Drawing,
        val drawUi: Drawing,
        val soundPlayer: SoundPlayer = SoundPlayer(),
        val assetManager: AssetManager = AssetManager(),
        val keyMapper: GlobalKeyMapper = GlobalKeyMapper(),
        var state: GameState = GameState(),
) {
    /**
     * Points the gfx renderers at the gfx camera's current view.
     */
    fun updateDrawMatrix() = org.dalrato.kgame.engine.ecs.system.graphics.updateDrawMatrix()
}
