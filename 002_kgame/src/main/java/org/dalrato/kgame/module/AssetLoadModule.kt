/*
 * Shows a loading screen while the assets registered by the assetsToLoad callback are loaded, then
 * hands control to the module built by nextModule. setup registers and preprocesses the assets
 * once. Each update runs any pending synchronous step and draws a moving texture and a
 * loaded/total counter. nextState switches modules only after loading finishes and either a key or
 * left click arrives or autoNextModule is set.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Asset

class AssetLoadModule(
    override val engine: Engine,
    private val nextModule: () -> GameModule,
    private val assetsToLoad: (AssetManager) -> Unit,
    private val autoNextModule: Boolean = false
) : GameModule() {

    private val am: AssetManager = globals.assetManager
    private val spriteBatch: SpriteBatch = globals.drawUi.spriteBatch

    /**
     * Accumulated seconds since the module started; it drives the texture's position.
     */
    var t = 0f

    override fun setup() {
        assetsToLoad(am)
        am.preprocess()
        globals.drawUi.camera
    }

    override fun teardown() {
    }

    override fun update(delta: Float) {
        t += delta
        if (am.needsSyncProcess()) am.processSync()

        spriteBatch.begin()
        // Both draws are guarded because the texture and font come from the same manager and may
        // not be loaded yet.
        if (am.assets.containsKey(Asset.Texture.attackBall)) {
            draw(
                spriteBatch,
                am.get<TextureRegion>(Asset.Texture.attackBall),
                ((4f + t) x 4.3f).dw()
            )
        }

        if (am.assets.containsKey(Asset.Font.jbt26)) {
            val x = 500f
            val y = 500f
            // padStart(3) keeps the counter a fixed width up to 999, for example "  7 /  42".
            am.get<BitmapFont>(Asset.Font.jbt26).draw(
                spriteBatch,
                "Loading: ${am.loaded.toString().padStart(3)} / ${am.total.toString().padStart(3)}",
                x,
                y,
            )
        }
        spriteBatch.end()
    }

    /**
     * nextModule is called only here, so the next module is built only once loading is done.
     */
    override fun nextState(): GameModule =
        if (!am.processing && !am.needsSyncProcess() && (Gdx.input.isKeyJustPressed(Input.Keys.ANY_KEY) || Gdx.input.isButtonJustPressed(Input.Buttons.LEFT) || autoNextModule)) {
            nextModule()
        } else {
            this
        }
}
