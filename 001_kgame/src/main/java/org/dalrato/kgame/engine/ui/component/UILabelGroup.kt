/*
 * Draws a text label on top of a translucent black box with a teal outline. Blending is switched
 * on first, and the box is filled and then outlined with the same corners. Blending is switched
 * off again before the text is drawn with the UI sprite batch. Because the text comes last, it
 * lies above the box.
 */
package org.dalrato.kgame.engine.ui.component

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import ktx.graphics.rect
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.sizeY
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am

data class UILabelGroup(
    val text: String,
    val position: Vector2,
    val size: Vector2,
    val opacity: Float = 0.7f,
    val color: Color = Color.WHITE,
    val font: BitmapFont = am.get<BitmapFont>(Asset.Font.jbb18),
) : UISimpleComponent {
    val sb = globals.drawUi.spriteBatch

    val sr = globals.drawUi.shapeRenderer

    override fun draw(delta: Float) {
        // Bg
        Gdx.gl.glEnable(GL20.GL_BLEND)
        // Standard alpha blending lets the opacity value, 0.7 by default, show what lies behind
        // the fill; without it the box would be drawn opaque.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        sr.begin(ShapeRenderer.ShapeType.Filled)
        sr.color = color(0f, 0f, 0f, opacity)
        // The box corner is shifted up by the measured text height plus 0.14, so its placement
        // depends on the text being drawn.
        val pos2 = (position + x(-0.1f, sizeY(font, text) + 0.14f)).dw
        // The height is negated so the rectangle runs from pos2 in the negative y direction.
        val size2 = size.dw.copy().scl(1f, -1f)
        sr.rect(pos2, size2)
        sr.end()
        sr.begin(ShapeRenderer.ShapeType.Line)
        sr.color = Color.TEAL
        // The outline reuses pos2 and size2 so it traces the filled box exactly.
        sr.rect(pos2, size2)
        sr.end()
        Gdx.gl.glDisable(GL20.GL_BLEND)

        // Text
        sb.begin()
        font.color = color
        font.draw(sb, text, position.dw + x(0f, 14f))
        sb.end()
    }
}
