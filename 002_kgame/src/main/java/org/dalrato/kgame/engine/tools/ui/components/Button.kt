/*
 * Draws a rectangular button padded around its text label and tracks per-frame hover and click
 * flags. update clears both flags on every call, then sets hovered while the pointer is inside the
 * box and sets clicked only on the press frame. Callers must therefore read clicked after update
 * and before the next call. draw picks its fill from the latest hovered value.
 */
package org.dalrato.kgame.engine.tools.ui.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import ktx.graphics.rect
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.font
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.tools.ui.spriteBatch
import org.dalrato.kgame.engine.util.gameWorldSize

data class Button(val position: Vector2, val text: String) : UiComponent {

    val tp = (position + Vector2(0.1f, 0.19f)).dw()
    /**
     * Box size is the label's measured size plus 0.2 in width and 0.15 in height, so a label
     * measuring 1.0 by 0.2 gives a 1.2 by 0.35 box.
     */
    val size = font.gameWorldSize(text) + Vector2(0.2f, 0.15f)
    var hovered = false
    var clicked = false

    override fun draw() {
        val hoverColor = if (hovered) color(0.35f, 0.35f, 0.35f, 1f) else Color.DARK_GRAY
        shapeRenderer.apply {
            begin(ShapeType.Filled)
            setColor(hoverColor)
            rect(position.dw(), size.dw())
            end()

            // The outline is drawn after the fill so it stays visible on top, and the white top
            // edge and light gray bottom edge then overwrite parts of it.
            begin(ShapeType.Line)
            setColor(Color.DARK_GRAY)
            rect(position.dw(), size.dw())
            setColor(Color.WHITE)
            line(position.dw() + x(0f, size.y).dw(), position.dw() + size.dw()) // top edge
            setColor(Color.LIGHT_GRAY)
            line(position.dw(), position.dw() + x(size.x, 0f).dw()) // bottom edge
            end()
        }
        spriteBatch.begin()
        font.setColor(Color.WHITE)
        font.draw(spriteBatch, text, tp.x, tp.y)
        spriteBatch.end()
    }

    override fun update() {
        clicked = false
        hovered = false
        val click = uiPointerWithinSquare(position, size)

        // A click counts only on the frame the left button goes down and only if the pointer is
        // inside the box.
        if (Gdx.input.isButtonJustPressed(Input.Buttons.LEFT)) {
            clicked = click
            if (clicked) Log.info("Button clicked: $text")
        }
        if (click) hovered = true
    }
}
