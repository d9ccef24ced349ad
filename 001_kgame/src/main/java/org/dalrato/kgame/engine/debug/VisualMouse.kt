/*
 * Debug overlay that, on each draw call, prints the scaled and UI pointer coordinates as text next
 * to the pointer and marks the pointer with a small filled red dot.
 */
package org.dalrato.kgame.engine.debug

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.input.uiPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.values.Asset

class VisualMouse {

    private val am = globals.assetManager
    /**
     * The font is fetched when the overlay is constructed, so the font asset must already be
     * loaded by then.
     */
    private val font = am.get<BitmapFont>(Asset.Font.retron14)

    fun draw() {
        val (x, y) = scaledPointer()
        val (xi, yi) = uiPointer()

        spriteBatch.begin()
        font.draw(spriteBatch, "($x, $y)", x * 120, y * 120)
        // Both labels are anchored at the scaled pointer times 120, with the UI pair 22 units
        // below.
        font.draw(spriteBatch, "($xi, $yi)", x * 120, y * 120 - 22)
        spriteBatch.end()

        // The sprite batch is ended before the shape renderer begins.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.color = Color.RED
        shapeRenderer.circle(x * 120, y * 120, 4.7999997f)
        shapeRenderer.end()
    }
}
