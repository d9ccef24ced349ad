/*
 * Draws the boss introduction panel: a black rectangle fading in over fadeTime seconds, the boss
 * icon bobbing beside it, and after the fade a text line revealed one character at a time. Callers
 * call reset before each showing, then call draw once per frame; fadeComplete tells them when text
 * reveal has begun.
 */
package org.dalrato.kgame.engine.ecs.system.scenario

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20.GL_BLEND
import com.badlogic.gdx.graphics.GL20.GL_ONE_MINUS_SRC_ALPHA
import com.badlogic.gdx.graphics.GL20.GL_SRC_ALPHA
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import ktx.graphics.color
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.text.take

class DrawBossFrame(
    val fadeTime: Float = 0.5f,
    val textSpeed: Float = 0.1f
) {
    var fade = 0.0f
    var time = 0.0f

    private val am = globals.assetManager
    private val font18 = am.get(Asset.Font.retron18)
    private val font46 = am.get(Asset.Font.retron46)
    /**
     * Starts at textSpeed, but reset sets it to 0, so every showing after a reset begins with no
     * characters.
     */
    var textTime: Float = textSpeed

    fun fadeComplete() = fade >= fadeTime
    fun reset() {
        fade = 0.0f
        time = 0.0f
        textTime = 0.0f
    }

    fun draw(deltaTime: Float, boss: Entity, txt: String) {
        time += deltaTime
        fade += deltaTime
        // Example: with fadeTime 0.5 and fade 0.25 the opacity is 0.5; from fade 0.5 onward it
        // stays 1.
        val ratio = (fade / fadeTime)
        val opacity = min(ratio, 1.0f)

        uiShapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        // Without blending the rectangle's alpha would be ignored and the panel would appear
        // opaque at once.
        Gdx.gl.glEnable(GL_BLEND)
        Gdx.gl.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        uiShapeRenderer.color = color(0f, 0f, 0f, opacity)
        uiShapeRenderer.rect(80f, 80f, 700f, 250f)
        uiShapeRenderer.end()

        val gfx = Mapper.bossScenarioComponent.get(boss).icon

        uiSpriteBatch.begin()
        // Bobs up to 30 pixels each way, about 1.6 cycles per second.
        var y = sin(time * 10.0f) * 30f
        uiSpriteBatch.draw(
            gfx,
            100f,
            130f + y,
            200f,
            200f
        )
        uiSpriteBatch.end()

        Gdx.gl.glDisable(GL_BLEND)

        if (!fadeComplete()) {
            return
        }

        drawText(deltaTime, txt)
    }

    fun drawText(deltaTime: Float, txt: String) {
        textTime += deltaTime

        // textTime only grows once the fade is complete, so with textSpeed 0.1, after 0.35 s three
        // characters show; take returns the whole string once the count passes its length.
        val numberOfChars = (textTime / textSpeed).toInt()
        val chrs = txt.take(numberOfChars)

        val y = cos(time * 10.0f) * 5f

        font18.color = Color.GRAY
        uiSpriteBatch.begin()
        font46.draw(
            uiSpriteBatch,
            chrs,
            280f,
            210f + y
        )
        font18.draw(uiSpriteBatch, "[space] to continue", 556f, 116f)
        uiSpriteBatch.end()
    }
}
