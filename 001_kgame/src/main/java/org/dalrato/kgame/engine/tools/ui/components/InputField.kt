/*
 * Draws a rectangular text box and tracks whether it is selected. Draw paints a black fill, then
 * an outline and the text, all white while selected and dark gray otherwise. Update sets the
 * selection from left clicks and clears it on Escape.
 */
package org.dalrato.kgame.engine.tools.ui.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.rect
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.font
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.tools.ui.spriteBatch

data class InputField(
    val position: Vector2,
    val size: Vector2,
    var text: String = ""
): UiComponent {
    /**
     * Computed once at construction, so later changes to the position or size vectors do not move
     * the text. The offset is 0.1 right and half the height plus 0.05 up, so a size.y of 0.5 gives
     * 0.3.
     */
    val tp = (position + Vector2(0.1f, size.y*0.5f + 0.05f)).dw()

    var selected = false

    override fun draw() {
        val selectedColor = if (selected) Color.WHITE else Color.DARK_GRAY

        // Each shape type needs its own begin/end pass; the outline is drawn after the fill so the
        // fill does not cover it.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.color = Color.BLACK
        shapeRenderer.rect(position.dw(), size.dw())
        shapeRenderer.end()

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        shapeRenderer.color = selectedColor
        shapeRenderer.rect(position.dw(), size.dw())
        shapeRenderer.end()

        spriteBatch.begin()
        font.color = selectedColor
        font.draw(spriteBatch, text, tp.x, tp.y)
        spriteBatch.end()
    }

    override fun update() {
        // Any left click re-evaluates selection, so clicking outside the box deselects it.
        if (Gdx.input.isButtonJustPressed(Input.Buttons.LEFT)) {
            selected = uiPointerWithinSquare(position, size)
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            selected = false
        }
    }

    /**
     * Same area test as selection, without requiring a button press.
     */
    fun hovered() = uiPointerWithinSquare(position, size)
}
