/*
 * Cross-fades between two game modules using off-screen snapshots. Construction renders one frame
 * of each module into its own 1920×1080 frame buffer. For the first third of fadeDuration, update
 * draws the previous snapshot with falling alpha; after that it draws the next snapshot with
 * rising alpha and re-renders the next module each frame. nextState keeps returning the loader
 * until its time check passes, then frees both buffers and hands control to next.
 */
package org.dalrato.kgame.module.transition

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.utils.ScreenUtils
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals

data class FadeModuleLoader(
    val previous: GameModule,
    val fadeDuration: Float = 0.0f,
    override val engine: Engine = previous.engine,
    var next: GameModule,
) : GameModule() {
    var currentTime = 0f
    val viewportWidth: Float = 1920f
    val viewportHeight: Float = 1080f
    var previousModuleFbo: FrameBuffer =
        FrameBuffer(Pixmap.Format.RGBA8888, viewportWidth.toInt(), viewportHeight.toInt(), false, true)
    var nextModuleFbo: FrameBuffer =
        FrameBuffer(Pixmap.Format.RGBA8888, viewportWidth.toInt(), viewportHeight.toInt(), false, false)
    /**
     * Example: a fadeDuration of 3 gives a firstDuration of 1 and a nextDuration of 2.
     */
    val firstDuration = fadeDuration / 3
    val nextDuration = fadeDuration - firstDuration

    init {
        // Both snapshots are taken at construction, so previous is frozen in the state it has when
        // the loader is built.
        getFrame(previous, previousModuleFbo)
        getFrame(next, nextModuleFbo)
    }

    override fun teardown() {
    }

    override fun update(delta: Float) {
        ScreenUtils.clear(0f, 0f, 0f, 1f, true)
        currentTime += delta
        // Lets next run its own transitions during the fade; the loader then follows whatever
        // module next returns.
        next = next.nextState()
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        // With firstDuration 1, a currentTime of 0.5 draws the old frame at opacity 0.5.
        if (currentTime < firstDuration) {
            // Fade out the previous module
            drawModule(previousModuleFbo, (firstDuration - currentTime) / firstDuration)
        } else {
            // Stretch the fade-in over 1.5 times the remaining duration
            val m = (currentTime - firstDuration) / (nextDuration * 1.5f)
            // Fade in the next module
            drawModule(nextModuleFbo, Interpolation.exp10Out.apply(m))
            // Re-renders next with a fixed 0.01 step after drawing, so the image shown is always
            // the one captured on the previous frame.
            getFrame(next, nextModuleFbo, 0.01f)
        }
        Gdx.gl.glDisable(GL20.GL_BLEND)
    }

    private fun getFrame(
        gameModule: GameModule,
        fbo: FrameBuffer,
        delta: Float = 0f
    ) {
        fbo.begin()
        gameModule.update(delta)
        fbo.end()

        // Once the buffer is unbound, the shared viewport is set back to the configured screen
        // size.
        globals.drawGfx.viewport.update(gameConfig.screenWidth, gameConfig.screenHeight)
    }

    private fun drawModule(frame: FrameBuffer, opacity: Float = 1f) {
        val camera = globals.drawGfx.camera
        val spriteBatch = globals.drawGfx.spriteBatch
        val viewportHalfWidth: Float = viewportWidth / 2f
        val viewportHalfHeight: Float = viewportHeight / 2f
        spriteBatch.begin()
        spriteBatch.setColor(1f, 1f, 1f, opacity)
        for (texture in frame.textureAttachments) {
            TextureRegion(texture).also {
                // Frame-buffer textures are upside down for SpriteBatch, so each region is flipped
                // vertically.
                it.flip(false, true)
                // Centres the 1920×1080 image on the camera; the opacity reaches it through the
                // alpha of the batch colour.
                spriteBatch.draw(
                    it,
                    camera.position.x - viewportHalfWidth,
                    camera.position.y - viewportHalfHeight,
                    this.viewportWidth,
                    this.viewportHeight
                )
            }
        }
        spriteBatch.end()

        globals.drawGfx.viewport.update(gameConfig.screenWidth, gameConfig.screenHeight)
    }

    override fun nextState(): GameModule {
        // The transition ends once currentTime reaches fadeDuration divided by 1.3, about 2.31 for
        // a duration of 3; with the default duration of zero, it ends on the first call.
        if (currentTime * 1.3f < fadeDuration) {
            return this
        }
        // The buffers are freed here, so the loader cannot draw any more once it has handed over.
        previousModuleFbo.dispose()
        nextModuleFbo.dispose()
        return next
    }
}
