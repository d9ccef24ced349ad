/*
 * Draws the options as text rows in a black box, with the selected one in white and the rest in
 * grey, and changes the selection on clicks or through next, previous and select. draw and update
 * both count rows down from the box top with the same row height, so a click picks the row drawn
 * under it.
 */
package org.dalrato.kgame.engine.tools.ui.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.rect
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.input.uiPointer
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.font
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.tools.ui.spriteBatch

data class TextSelectList<T>(
    val position: Vector2,
    val size: Vector2,
    var options: List<T>,
    var selected: T? = null,
    val text: (T) -> String = {it.toString()}
) : UiComponent {

    // This row height, in world units, is shared by drawing and hit testing.
    private val ySize = 0.25f

    override fun draw() {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.setColor(Color.BLACK)
        shapeRenderer.rect(position.dw(), size.dw())
        shapeRenderer.end()

        spriteBatch.begin()
        options.forEachIndexed { index, s ->
            if (selected == s) {
                font.color = Color.WHITE
            } else {
                font.color = Color.GRAY
            }
            // Row i sits 0.1 plus i times ySize below the box top, scaled by 120: with position.y
            // 1, size.y 2 and index 2, that is 2.4, drawn at 288.
            font.draw(spriteBatch, text(s), (position.x + 0.05f) * 120f, (-0.1f + (position.y + size.y) - index * ySize) * 120f)
        }
        spriteBatch.end()
    }

    override fun update() {

        val clicked = uiPointerWithinSquare(position, size)

        if (clicked && Gdx.input.isButtonJustPressed(Buttons.LEFT)) {

            val y = position.y + size.y - uiPointer().y
            // Dividing the distance below the top by the row height gives the row, so a pointer
            // 0.4 below the top hits row 1; rows past the last option are ignored.
            val selectedItem = (y / ySize).toInt()
            if (selectedItem < options.size) {
                selected = options[selectedItem]
                Log.info("TextList selected: ${text(selected!!)}")
            }

        } else if (clicked && Gdx.input.isButtonJustPressed(Buttons.RIGHT)) {

            // A right click inside the box clears the selection.
            selected = null

        }

    }

    fun next() {
        // An option not in the list has index -1, so the next one is the first, and after the last
        // option the index wraps to 0.
        selected = if (selected == null || options.isEmpty()) options.firstOrNull()
        else options[(options.indexOf(selected!!) + 1) % options.size]
    }

    fun previous() {
        selected = if (selected == null) options.firstOrNull()
        else {
            val indexOf = options.indexOf(selected!!)
            // The first option, or an option not in the list, steps back to the last one.
            if (indexOf <= 0) options.lastOrNull()
            else options[(indexOf - 1) % options.size]
        }
    }

    fun select(option: T?) {
        selected = options.firstOrNull { it == option }
    }
}
