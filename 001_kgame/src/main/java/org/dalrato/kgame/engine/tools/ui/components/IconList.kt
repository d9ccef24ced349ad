/*
 * Shows textures as a grid of icons, at most rowItems per row and maxRows rows, and tracks one
 * chosen item. draw places each item by its row and column index and outlines the selected one in
 * red. update maps a left click inside the grid area back to the same row and column to pick an
 * item, and a right click clears the choice. justClicked repeats the hit test of update without
 * changing state, so callers can ask whether this frame's left click landed on the grid.
 */
package org.dalrato.kgame.engine.tools.ui.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.input.uiPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.storage.TextureMetaStore
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.tools.ui.spriteBatch

data class IconList(
    val position: Vector2, // topLeft
    val itemSize: Vector2,
    val rowItems: Int,
    val maxRows: Int,
    var items: List<TextureMetaStore.TextureMeta>
) : UiComponent {

    var selected: TextureMetaStore.TextureMeta? = null

    override fun draw() {
        val (sx, sy) = position
        spriteBatch.begin()
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        // Items past rowItems * maxRows are not drawn, and row i sits i item heights below
        // position.
        items
            .take(rowItems * maxRows)
            .chunked(rowItems)
            .mapIndexed { i, ts ->
                val y = i * itemSize.y
                ts.mapIndexed { j, t ->
                    val x = j * itemSize.x
                    spriteBatch.draw(t.texture, (sx + x) * 120f, (sy - y) * 120f, itemSize.x * 120f, itemSize.y * 120f)
                    // Selection is matched with ==, so an equal item in another slot is outlined
                    // too.
                    if (t == selected) {
                        shapeRenderer.color = Color.RED
                        shapeRenderer.rect(
                            (sx + x) * 120f,
                            (sy - y) * 120f,
                            itemSize.x * 120f,
                            itemSize.y * 120f
                        )
                    }
                }
            }
        spriteBatch.end()
        shapeRenderer.end()
    }

    override fun update() {
        val x = rowItems * itemSize.x
        val y = maxRows * itemSize.y
        // The hit area's corner is lowered by all rows but one, so it covers the rows drawn under
        // the first.
        val dropDownBtnPos = position - x(0f, y - itemSize.y)
        if (uiPointerWithinSquare(dropDownBtnPos, x(x, y)) && Gdx.input.isButtonJustPressed(Buttons.LEFT)) {
            val (px, py) = uiPointer()
            val col = ((px - position.x) / itemSize.x).toInt()
            // Row 0 spans from position.y to one item height above it; with item height 1,
            // position.y 5 and the pointer at 4.5 the value is 1.5, which gives row 1.
            val row = ((position.y - py + itemSize.y) / itemSize.y).toInt()
            val itemPos = col + (row * rowItems)
            // Clicks on empty cells of a short last row leave the selection unchanged.
            if (items.size > itemPos) {
                selected = items[itemPos]
                Log.info("IconList selected: ${selected?.name}")
            }
        } else if (Gdx.input.isButtonJustPressed(Buttons.RIGHT)) {
            selected = null
        }
    }

    fun justClicked(): Boolean {
        val x = rowItems * itemSize.x
        val y = maxRows * itemSize.y
        val dropDownBtnPos = position - x(0f, y - itemSize.y)
        return (uiPointerWithinSquare(dropDownBtnPos, x(x, y)) && Gdx.input.isButtonJustPressed(Buttons.LEFT))
    }
}
