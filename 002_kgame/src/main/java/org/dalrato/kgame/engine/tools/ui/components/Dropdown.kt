/*
 * Draws a single-select list that shows only the selected option when closed and every option
 * stacked downward when open. A left press on the closed box opens it. The next left press
 * anywhere closes it, and if that press lands inside the open area, the row under the pointer
 * becomes selected. Sizes are fixed at construction from the option labels, so an empty options
 * list fails there because maxOf finds no element.
 */
package org.dalrato.kgame.engine.tools.ui.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType
import com.badlogic.gdx.math.Vector2
import ktx.graphics.rect
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.input.uiPointer
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.unaryMinus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.font
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.tools.ui.spriteBatch
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.util.sizeY
import kotlin.math.max

data class Dropdown<T>(
    val position: Vector2,
    val options: List<T>,
    var selected: Int = 0,
    val minSize: Float = 1.2f,
    val text: (T) -> String = { "$it" }
) : UiComponent {

    private val ySize = 0.25f
    // Box width follows the widest label but never drops below minSize.
    private val maxTextSizeX = max(options.maxOf { sizeX(font, text(it)) }, minSize)
    private val maxTextSizeY = options.maxOf { sizeY(font, text(it)) }
    private val size = x(maxTextSizeX + 0.2f, ySize)
    // The open list has one 0.25 row per option, so four options give a height of 1.0.
    private val openedSize = Vector2(size.x, ySize * options.size)
    private val tp = (position + Vector2(0.05f, 0.18f)).dw
    fun selectedOption() = options[selected]
    var open = false

    override fun draw() {
        val s = if (!open) size else openedSize

        shapeRenderer.apply {
            begin(ShapeType.Filled)
            setColor(Color.BLACK)
            // The rectangle is anchored at the top-right corner with a negated extent, so it grows
            // down and left and the open list hangs below the closed box's top edge.
            rect(position.dw + size.dw, -s.dw)
            end()

            begin(ShapeType.Line)
            setColor(Color.LIGHT_GRAY)
            rect(position.dw + size.dw, -s.dw)
            end()
        }

        spriteBatch.begin()
        font.setColor(Color.WHITE)
        if (open) {
            options.forEachIndexed { index, item ->
                if (selected == index) font.setColor(Color.WHITE) else font.setColor(Color.GRAY)
                font.draw(spriteBatch, text(item), tp.x, tp.y - (ySize * index) * 120f)
            }
        } else {
            font.draw(spriteBatch, text(options[selected]), tp.x, tp.y)
        }
        spriteBatch.end()
    }

    override fun update() {
        if (Gdx.input.isButtonJustPressed(Input.Buttons.LEFT)) {
            if (!open) {
                open = uiPointerWithinSquare(position, size)
            } else if (open) {
                val clicked = uiPointerWithinSquare(position + size - openedSize, openedSize)
                if (clicked) {
                    // The distance from the box's top edge down to the pointer, divided by the row
                    // height, gives the row index. For example, a pointer 0.6 below the top gives
                    // 0.6 / 0.25 = 2.4, which truncates to row 2.
                    val y = position.y + size.y - uiPointer().y
                    selected = (y / ySize).toInt()
                    Log.info("Dropdown selected: ${text(selectedOption())}")
                }
                open = false
            }
        }
    }
}
