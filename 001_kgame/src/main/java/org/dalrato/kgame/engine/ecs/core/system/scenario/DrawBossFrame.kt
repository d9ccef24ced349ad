/*
 * Draws the boss introduction overlay: a black panel that fades in over fadeTime seconds, the boss
 * icon bobbing on top of it and, once the fade finishes, the given text revealed one character per
 * textSpeed seconds. Callers run reset before the first draw, then call draw once per frame with
 * that frame's delta. The fields fade, time and textTime carry the progress from one frame to the
 * next.
 */
package org.dalrato.kgame.engine.ecs.core.system.scenario

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import ktx.graphics.color
import ktx.graphics.use
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import kotlin.math.cos
import kotlin.math.sin

class DrawBossFrame(val fadeTime: Float = 0.5f, val textSpeed: Float = 0.1f) {

    private val am: AssetManager = globals.assetManager

    private val font18 = am[Asset.Font.retron18]
    private val font46 = am[Asset.Font.retron46]
    var fade: Float = 0f
    var time: Float = 0f
    var textTime: Float = 0f

    /**
     * True once fade has reached fadeTime; the scenario system also checks it so that a confirm
     * press is ignored until the panel is fully shown.
     */
    fun fadeComplete(): Boolean = fade >= fadeTime

    init {
        textTime = textSpeed
    }

    fun reset() {
        fade = 0f
        time = 0f
        textTime = 0f
    }

    fun draw(deltaTime: Float, boss: Entity, txt: String) {
        time += deltaTime
        fade += deltaTime
        // The ratio is clamped to 1, so fade 0.25 with fadeTime 0.5 gives alpha 0.5, and the panel
        // stays opaque after that.
        val opacity = kotlin.math.min(fade / fadeTime, 1f)

        uiShapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        uiShapeRenderer.color = color(0f, 0f, 0f, opacity)

        uiShapeRenderer.rect(80f, 80f, 700f, 250f)
        uiShapeRenderer.end()

        val gfx = Mapper.bossScenarioComponent.get(boss).icon
        // The icon bobs up to 30 pixels either way; time times 10 gives a period of about 0.63
        // seconds.
        val y = sin(time * 10f) * 30f

        uiSpriteBatch.use {
            it.draw(gfx, 100f, 130f + y, 200f, 200f)
        }
        Gdx.gl.glDisable(GL20.GL_BLEND)

        if (fadeComplete()) {
            drawText(deltaTime, txt)
        }
    }

    fun drawText(deltaTime: Float, txt: String) {
        textTime += deltaTime
        // With textSpeed 0.1 and textTime 0.35, three characters show; take stops at the end of
        // the string once the count passes its length.
        val numberOfChars = (textTime / textSpeed).toInt()
        val chrs = txt.take(numberOfChars)
        val y = cos(time * 10f) * 5f

        font18.color = Color.GRAY

        uiSpriteBatch.use {
            font46.draw(it, chrs, 280f, 210f + y)
            font18.draw(it,  "[space] to continue", 556f, 116f)
        }
    }
}
