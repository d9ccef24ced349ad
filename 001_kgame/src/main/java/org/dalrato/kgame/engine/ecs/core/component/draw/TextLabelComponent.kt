/*
 * Ashley component for a text label; unless a font is given, one is fetched from the global asset
 * manager at construction.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.middleX
import org.dalrato.kgame.engine.values.Asset

class TextLabelComponent(
    val text: String,
    val offset: Vector2,
    val color: Color = Color.WHITE,
    val font: BitmapFont = globals.assetManager.get(Asset.Font.retron18),
    val layer: Int = 0,
) : Component {
    /**
     * Evaluated once at construction by moving offset.x left by half of middleX: e.g. offset (100,
     * 20) and middleX 40 give (80, 20).
     */
    val offsetMiddle = x(offset.x - (font.middleX(text) / 2f), offset.y)
}
