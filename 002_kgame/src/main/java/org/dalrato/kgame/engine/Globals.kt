package org.dalrato.kgame.engine

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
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
    fun updateDrawMatrix() {
        val camera: OrthographicCamera = drawGfx.camera
        val shapeRenderer: ShapeRenderer = drawGfx.shapeRenderer
        val spriteBatch: SpriteBatch = drawGfx.spriteBatch
        // Recompute combined before reading it; otherwise both renderers below would draw with the
        // previous view.
        camera.update()
        shapeRenderer.projectionMatrix = camera.combined
        spriteBatch.projectionMatrix = camera.combined
    }
}
