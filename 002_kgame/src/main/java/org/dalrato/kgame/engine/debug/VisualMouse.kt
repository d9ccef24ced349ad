/*
 * Debug overlay that marks the mouse: it reads the scaled pointer and the UI pointer, writes both
 * coordinate pairs as text, then draws a red dot. It draws through the sprite batch and shape
 * renderer shared from VisualMouseKt. The font is fetched from the asset manager at construction,
 * so it must already be loaded by then.
 */
package org.dalrato.kgame.engine.debug

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.input.uiPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.values.Asset

class VisualMouse {
    private val am = globals.assetManager
    private val font = am.get<BitmapFont>(Asset.Font.retron14)

    fun draw() {
        val (mx, my) = scaledPointer()
        val (mx2, my2) = uiPointer()
        // Turns pointer units into drawing units, e.g. pointer (2.5, 1) puts the text at (300,
        // 120) and the UI line at (300, 98).
        val p = 120f

        spriteBatch.begin()

        font.draw(spriteBatch, "($mx, $my)" , mx * p, my * p)
        font.draw(spriteBatch, "($mx2, $my2)", mx * p, my * p - 22f)

        spriteBatch.end()

        // The batch is ended first so the two renderers are never active at once.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)

        shapeRenderer.color = Color.RED
        shapeRenderer.circle(mx * p, my * p, 4f * 1.2f)

        shapeRenderer.end()
    }
}
