/*
 * Clickable on-screen button that draws one of three textures with its label and reacts to the
 * libGDX input events it receives as an InputAdapter. Pointer moves update hover state and play a
 * sound on entry, a left press inside marks it clicked, and a left release still inside runs f.
 * Every handler returns false, so other input processors still see each event. draw begins and
 * ends the sprite batch itself, so it must not be called while that batch is already drawing.
 */
package org.dalrato.kgame.engine.ui

import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.pointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.gameWorldSize
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am

data class UIButton(
    val text: String, val position: Vector2, val scale: Float = 3f, val f: () -> Unit = {},
): InputAdapter() {
    companion object {
        val font: BitmapFont = am.get(Asset.Font.jbr20)
        val buttonDefault: TextureRegion = am.get(Asset.UI.buttonDefault)
        val buttonPressed: TextureRegion = am.get(Asset.UI.buttonPressed)
        val buttonHovered: TextureRegion = am.get(Asset.UI.buttonHover)
        val clickSound: Sound = am.get(Asset.Sound.buttonClick)
        val hoverSound: Sound = am.get(Asset.Sound.hover)
    }

    private val fontSize: Vector2 = gameWorldSize(font, text)
    // All three textures share the pressed region's size times scale, e.g. a 48x16 region at scale
    // 3 gives 144x48.
    private val width: Float = buttonPressed.regionWidth * scale
    private val height: Float = buttonPressed.regionHeight * scale
    // Centers the label horizontally: half the button width minus half the text width, which is
    // fontSize.x scaled by 120.
    private val fontXOffset: Float = width / 2f - fontSize.x * 120f / 2
    /** Is mouse over button? */
    var hovered = false
    /** Is mouse button clicked? */
    var clicked = false
    fun draw() {
        val (x, y) = dw(position)
        val sb = globals.drawGfx.spriteBatch

        // Pressed takes priority over hovered when both flags are set.
        val graphic = when {
            clicked -> buttonPressed
            hovered -> buttonHovered
            else    -> buttonDefault
        }
        // Text sits slightly lower while the button is pressed
        val fontYOffset = if (clicked) height / 1.65f else height / 1.55f
        sb.begin()
        sb.draw(graphic, x, y, width, height)
        font.color = color(0.835f, 0.949f, 0.984f, 1.0f)
        font.draw(sb, text, x+fontXOffset, y+fontYOffset)
        sb.end()
    }

    private fun hovered(): Boolean {
        // Hit test compares the pointer against position and the button size converted with
        // gfxToWorld.
        return pointerWithinSquare(position, gfxToWorld(x(width, height)))
    }

    private fun handleMove() {
        val _hovered = hovered()
        // Dragging off a pressed button cancels the press, so a later release elsewhere never runs
        // f.
        if (clicked && !_hovered) {
            clicked = false
        }
        // The sound plays only on the change from outside to inside, not on every move.
        if (_hovered && !hovered) {
            globals.soundPlayer.playEffect(hoverSound, gameConfig.volumeUi)
            Log.debug("Button [$text] hovered")
        }
        hovered = _hovered
    }

    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        handleMove()
        return false
    }

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        handleMove()
        return false
    }

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        // Hover is recomputed because a touch can arrive with no earlier move event.
        hovered = hovered()
        if (hovered && button == Buttons.LEFT) {
            Log.debug("Button [$text] pressed")
            hoverSound.stop()
            globals.soundPlayer.playEffect(clickSound, gameConfig.volumeUi)
            clicked = true
        }
        return false
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        hovered = hovered()
        // f runs only when both the press and the release happened inside the button.
        if (hovered && clicked && button == Buttons.LEFT) {
            Log.debug("Button [$text] clicked")
            f()
            clicked = false
        } else if (button == Buttons.LEFT) {
            clicked = false
        }
        return false
    }
}
