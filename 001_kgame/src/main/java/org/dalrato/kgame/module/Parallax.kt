/*
 * Draws a scrolling background built from four texture layers. update moves each layer by the
 * shared base speed times its own speed, and draw renders every layer twice in one batch, in list
 * order, so later layers are drawn over earlier ones.
 */
package org.dalrato.kgame.module

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am

data class Parallax(val speed: Float = 0.5f) {
    val sb = globals.drawGfx.spriteBatch
    /**
     * The factors rise from 0.5 to 1.4, so the last layer moves fastest and is drawn on top.
     */
    val layers = listOf(
        Layer(
            0.5f,
            am.get(Asset.Texture.parallax1)
        ),
        Layer(
            0.8f,
            am.get(Asset.Texture.parallax2)
        ),
        Layer(
            1.0f,
            am.get(Asset.Texture.parallax3)
        ),
        Layer(
            1.4f,
            am.get(Asset.Texture.parallax4)
        ),
    )

    fun update(delta: Float) {
        layers.forEach {
            it.update(delta, speed)
        }
    }

    fun draw() {
        sb.begin()
        layers.forEach {
            sb.draw(it.gfx, ((8.0f + it.position) x 6.3f).dw(), size)
            // The second copy is shifted from the first by size.x.
            sb.draw(it.gfx, ((8.0f + it.position) x 6.3f).dw() - (size.x x 0f), size)
        }
        sb.end()
    }

    data class Layer(
        val speed: Float,
        val gfx: TextureRegion,
        var position: Float = 0f
    ) {
        fun update(
            delta: Float,
            baseSpeed: Float
        ) {
            // With a base of 0.5 and a layer speed of 0.8, position grows by 0.4 for each unit of
            // delta.
            position += baseSpeed * speed * delta
            // Once position passes size.x / 120 it wraps back to 0, which keeps the offset
            // bounded.
            if (position > size.x / 120f) {
                position = 0f
            }
        }
    }

    companion object {
        val size = (480f x 270f).scl(4f)
    }
}
