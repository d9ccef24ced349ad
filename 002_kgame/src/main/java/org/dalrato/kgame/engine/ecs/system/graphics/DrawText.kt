package org.dalrato.kgame.engine.ecs.system.graphics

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
    val color: Color = Color.WHITE
) : DrawInstruction {
    override fun draw(delta: Float) {
        /**
         * Remember to scale the position to correct scale as we increase render scale when using batch.
         */
        val (x, y) = position
        // The font may be shared between labels, so its color is set on every draw.
        font.color = color
        // For example, position (2.5, 1) is drawn at (300, 120).
        font.draw(spriteBatch, text, x * 120, y * 120)
    }
}
