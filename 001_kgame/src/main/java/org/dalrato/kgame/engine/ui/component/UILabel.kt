/*
 * Draws one line of text with the given colour and font. Each draw call begins the UI sprite
 * batch, sets the font colour, draws the text, then ends the batch. Begin fails if the batch is
 * already drawing, so it must be ended first.
 */
package org.dalrato.kgame.engine.ui.component

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am

data class UILabel(
    var text: String,
    val position: Vector2,
    val color: Color = Color.WHITE,
    val font: BitmapFont = am.get<BitmapFont>(Asset.Font.jbr18),
) : UISimpleComponent {
    val sb = globals.drawUi.spriteBatch

    override fun draw(delta: Float) {
        sb.begin()
        font.color = color
        font.draw(sb, text, position.dw + x(0f, 14f))
        sb.end()
    }
}

/**
 * Draws each label in list order, so every label opens and closes the batch separately.
 */
fun List<UILabel>.draw(delta: Float) =
    forEach { it.draw(delta) }
