/*
 * Draws a single-choice dropdown that switches between a closed header and an open list of every
 * option on left clicks. Sizes are fixed at construction from the widest and tallest option text,
 * so options must be non-empty, since maxOf throws on an empty list. update reads the click and
 * changes open and selected, while draw only reads them to pick the box height and which text to
 * show.
 */
package org.dalrato.kgame.engine.tools.ui.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.rect
import ktx.graphics.use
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
    val position: Vector2, // left-top
    val options: List<T>,
    var selected: Int = 0,
    val minSize: Float = 1.2f,
    val text: (T) -> String = { it.toString() },
) : UiComponent {
    private val ySize = 0.25f
    // Width is the widest option text, but never below minSize; size then adds 0.2 to it.
    private val maxTextSizeX = max(options.maxOf { font.sizeX(text(it)) }, minSize)
    private val maxTextSizeY = options.maxOf { font.sizeY(text(it)) }
    private val size = x(maxTextSizeX + 0.2f, ySize) // width, height in world units
    // The open height is one ySize row per option, so 4 options give 1.0.
    private val openedSize = Vector2(size.x, ySize * options.size)
    private val textPosition = (position + Vector2(0.05f, 0.18f)).dw()

    var open = false

    fun selectedOption() = options[selected]

    override fun draw() {
        val s = if (open.not()) size else openedSize
        shapeRenderer.use(ShapeRenderer.ShapeType.Filled) {
            shapeRenderer.color = Color.BLACK
            // The rectangle starts at position plus size and spans the negated size, so it grows
            // back from that corner; when s is openedSize it reaches further by the extra rows.
            shapeRenderer.rect(position.dw() + size.dw(), -(s.dw()))
        }
        shapeRenderer.use(ShapeRenderer.ShapeType.Line) {
            shapeRenderer.color = Color.LIGHT_GRAY
            shapeRenderer.rect(position.dw() + size.dw(), -(s.dw()))
        }

        spriteBatch.use {
            font.color = Color.WHITE
            if (open) {
                options.forEachIndexed { i, option ->
                    font.color = if (selected == i) Color.WHITE else Color.GRAY
                    // Each option is drawn ySize times 120 below the one before it, and only the
                    // selected one is white.
                    font.draw(spriteBatch, text(option), textPosition.x, textPosition.y - ySize * i * 120f)
                }
            } else {
                font.draw(spriteBatch, text(options[selected]), textPosition.x, textPosition.y)
            }
        }
    }

    override fun update() {
        if (Gdx.input.isButtonJustPressed(Buttons.LEFT)) {
            // toggle open
            if (open.not()) {
                open = uiPointerWithinSquare(position, size)
            } else if (open) {
                // This is the corner of the open list: the closed box's far corner minus the full
                // open size, so the hit area matches what draw fills.
                val dropDownBtnPos = position + size - openedSize
                if (uiPointerWithinSquare(dropDownBtnPos, openedSize)) {
                    val y = position.y + size.y - uiPointer().y
                    // Here y is the distance down from the top edge, so the index is floor(y /
                    // ySize); a click 0.6 below the top with ySize 0.25 gives option 2.
                    selected = (y / ySize).toInt()
                    Log.info("Dropdown selected: ${text(selectedOption())}")
                }
                // Any left click while the list is open closes it, whether or not it hit a row.
                open = false
            }
        }
    }
}
