/*
 * Draws a small toggle square with a text label and flips its checked value when the left button
 * is pressed over either one. The label width is measured once at construction and reused each
 * update as part of the hit area.
 */
package org.dalrato.kgame.engine.tools.ui.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType
import com.badlogic.gdx.math.Vector2
import ktx.graphics.rect
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.font
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.tools.ui.spriteBatch
import org.dalrato.kgame.engine.util.sizeX

data class CheckBox(val position: Vector2, val text: String, var checked: Boolean) : UiComponent {

    private val textLength = font.sizeX(text)

    override fun draw() {
        shapeRenderer.apply {
            // A checked box shows a filled square, while an unchecked one shows only the outline.
            if (checked) begin(ShapeType.Filled) else begin(ShapeType.Line)
            setColor(Color.GRAY)
            rect(position.dw(), x(0.2f, 0.2f).dw())
            end()
        }
        spriteBatch.begin()
        font.setColor(Color.WHITE)
        font.draw(spriteBatch, text, (position.x + 0.25f) * 120f, (position.y + 0.15f) * 120f)
        spriteBatch.end()
    }

    override fun update() {
        if (Gdx.input.isButtonJustPressed(Input.Buttons.LEFT)) {
            // The hit area is 0.2 high and spans the 0.2 square plus the label width, so clicking
            // the text also toggles the box.
            val clicked = uiPointerWithinSquare(position, x(0.2f + textLength, 0.2f))
            if (clicked) checked = !checked
        }
    }
}
