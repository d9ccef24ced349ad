/*
 * A clickable button that draws one of three textures stretched by scale, writes its text on top,
 * and runs f when a left press and a left release both land inside it. Pointer moves update
 * hovered and play a hover sound on entry. touchDown sets clicked, and touchUp calls f only while
 * still hovered and clicked. Every input handler returns false, so each event still reaches later
 * processors.
 */
package org.dalrato.kgame.engine.ui.component

import com.badlogic.gdx.Input
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.gameWorldSize
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am

data class UIButton(
    val text: String,
    val position: Vector2,
    val scale: Float = 3f,
    val font: BitmapFont = am.get<BitmapFont>(Asset.Font.jbr20),
    val fontOffset: Float = 0f,
    val f: () -> Unit = {},
) : InputAdapter(), UIComponent {

    private val fontSize = gameWorldSize(font, text)
    // All three states take their size from the pressed texture, so a 48x16 region at scale 3
    // gives a 144x48 button.
    private val width = buttonPressed.regionWidth * scale
    private val height = buttonPressed.regionHeight * scale
    // Half the button width minus half the text width (scaled by 120) centres the text
    // horizontally.
    private val fontXOffset = width / 2 - fontSize.x * 120f / 2f
    var hovered = false
    var clicked = false

    override fun draw(delta: Float) {
        val (x, y) = position.dw()
        val sb = globals.drawUi.spriteBatch
        val graphic = if (clicked) buttonPressed else if (hovered) buttonHovered else buttonDefault
        // Dividing by 1.65 instead of 1.55 lowers the text while pressed: a height of 48 gives
        // about 29.1 instead of 31.0.
        val fontYOffset = if (clicked) height / 1.65f else height / 1.55f

        sb.begin()
        sb.draw(graphic, x, y, width, height)
        font.setColor(color(0.835f, 0.949f, 0.984f, 1f))
        font.draw(sb, text, x + fontXOffset, y + fontYOffset + fontOffset)
        sb.end()
    }

    // The hit square starts at position and has the button size converted from graphics units to
    // world units.
    private fun hovered(): Boolean =
        uiPointerWithinSquare(position, x(width, height).gfxToWorld())

    private fun handleMove() {
        val isHovered = hovered()
        when {
            // Sliding off the button while pressed cancels the press, so the later release cannot
            // trigger f.
            clicked && !isHovered -> clicked = false // deselect
        }
        when {
            // Comparing with the previous hovered value, before it is overwritten below, plays the
            // sound only when the pointer enters.
            isHovered && !hovered -> {
                globals.soundPlayer.playEffect(hoverSound, gameConfig.volumeUi)
                Log.debug("Button [$text] hovered")
            }
        }
        hovered = isHovered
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
        hovered = hovered()
        if (hovered && button == Input.Buttons.LEFT) {
            Log.debug("Button [$text] pressed")
            // Stopping the hover sound keeps it from overlapping the click sound.
            hoverSound.stop()
            globals.soundPlayer.playEffect(clickSound, gameConfig.volumeUi)
            clicked = true
        }
        return false
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        hovered = hovered()
        when {
            hovered && clicked && button == Input.Buttons.LEFT -> {
                Log.debug("Button [$text] clicked")
                f()
                clicked = false
            }
            // A left release outside the button clears the pressed state without calling f.
            button == Input.Buttons.LEFT -> clicked = false
        }
        return false
    }

    // These textures and sounds are fetched once and shared by every button.
    companion object {
        val font = am.get<BitmapFont>(Asset.Font.jbr20)
        val buttonDefault = am.get<TextureRegion>(Asset.UI.buttonDefault)
        val buttonPressed = am.get<TextureRegion>(Asset.UI.buttonPressed)
        val buttonHovered = am.get<TextureRegion>(Asset.UI.buttonHover)
        val clickSound = am.get<Sound>(Asset.Sound.buttonClick)
        val hoverSound = am.get<Sound>(Asset.Sound.hover)
    }
}
