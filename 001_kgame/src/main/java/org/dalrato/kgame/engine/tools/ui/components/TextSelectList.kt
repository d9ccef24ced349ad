/*
 * Lists options as text rows inside a black box, one row every ySize downward from the top. The
 * selection is matched by equality and shown in white. It changes by left-clicking a row, clears
 * on a right click inside the box, steps with wrapping through next and previous, or is set by
 * select.
 */
package org.dalrato.kgame.engine.tools.ui.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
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
    val text: (T) -> String = { it.toString() }
): UiComponent {

    // Row height in the same units as position and size; draw scales it by 120 for screen
    // coordinates and update divides pointer distances by it.
    private val ySize = 0.25f

    override fun draw() {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.color = Color.BLACK
        shapeRenderer.rect(position.dw(), size.dw())
        shapeRenderer.end()

        spriteBatch.begin()
        options.forEachIndexed { index, s ->
            if (selected == s) font.color = Color.WHITE
            else font.color = Color.GRAY

            // The baseline sits 0.1 below the top, one row lower per index: position.y 1, size.y
            // 2, index 2 gives (-0.1 + 3 - 0.5) * 120 = 288.
            font.draw(spriteBatch, text(s), (position.x + 0.05f) * 120f, (-0.1f + (position.y + size.y) - index.toFloat()*ySize)*120f)
        }
        spriteBatch.end()
    }

    override fun update() {
        val clicked = uiPointerWithinSquare(position, size)

        if (clicked && Gdx.input.isButtonJustPressed(Input.Buttons.LEFT)) {
            // Distance from the box top down to the pointer; with the top at 3 and the pointer at
            // 2.6, 0.4 / 0.25 truncates to row 1.
            val y = position.y + size.y - uiPointer().y
            val selectedItem = (y/ySize).toInt()

            // Clicks on empty rows below the last option leave the selection unchanged.
            if (selectedItem < options.size) {
                selected = options[selectedItem]
                Log.info("TextList selected: ${text(selected!!)}")
            }
        } else if (clicked && Gdx.input.isButtonJustPressed(Input.Buttons.RIGHT)) {
            selected = null
        }
    }

    fun next() {
        selected =
            if (selected == null || options.isEmpty()) options.firstOrNull()
            else {
                // A selection not in options gives -1 here, so (−1 + 1) % size picks the first
                // option.
                val index = options.indexOf(selected!!)
                options[(index + 1) % options.size]
            }
    }

    fun previous() {
        // With no selection this starts from the first option, not the last.
        selected =
            if (selected == null) options.firstOrNull()
            else {
                val indexOf = options.indexOf(selected!!)
                // Stepping back from the first option, or from a selection not in options, wraps to the last.
                if (indexOf <= 0) options.lastOrNull()
                else options[(indexOf - 1) % options.size]
            }
    }

    fun select(option: T?) {
        // Yields the list's own equal element, or null when the option is absent.
        selected = options.find { it == option }
    }
}
