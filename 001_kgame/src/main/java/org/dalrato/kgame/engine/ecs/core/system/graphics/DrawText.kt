/*
 * Draws one text label through the shared spriteBatch in its font and colour, scaling world
 * coordinates by 120; y and layer serve only for sorting.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

data class DrawText(
    override val y: Float,
    override val layer: Int,
    val position: Vector2,
    val text: String,
    val font: BitmapFont,
    val color: Color = Color.WHITE,
) : DrawInstruction {

    override fun draw(delta: Float) {
        val (x, y) = position
        font.color = color
        font.draw(spriteBatch, text, x * 120, y * 120)
    }
}
