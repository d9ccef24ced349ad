/*
 * Draws a horizontal slider and turns pointer input into a value between 0 and 1 that it passes to
 * the callback f. draw splits the bar at value into a used and an unused part and centres the
 * handle on the split. mouseMoved tracks hovering and plays a sound when the pointer enters.
 * touchDown inside the hit box sets the value from the pointer and starts a drag; touchDragged
 * updates it; touchUp reports the final value and ends the drag.
 */
package org.dalrato.kgame.engine.ui.component

import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.uiPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am
import kotlin.math.max
import kotlin.math.min

data class UISlider(
    var value: Float,
    val position: Vector2,
    val scale: Float = 3f,
    val f: (Float) -> Unit = {},
) : InputAdapter(), UIComponent {

    companion object {
        /**
         * Shared by every slider and fetched once, when the companion is first initialised.
         */
        val font: BitmapFont = am[Asset.Font.jbr20]
        val usedBar: TextureRegion = am[Asset.UI.sliderBar]
        val unusedBar: TextureRegion = am[Asset.UI.sliderBarDark]
        val handle: TextureRegion = am[Asset.UI.sliderHandle]
        val handleHovered: TextureRegion = am[Asset.UI.sliderHandleHovered]
        val hoverSound: Sound = am[Asset.Sound.hover]
    }
    var dragging = false
    var hovering = false

    // Pixel sizes of the textures multiplied by scale; hit testing and value mapping divide them
    // by 120.
    private val handleWidth = handle.regionWidth * scale
    private val handleHeight = handle.regionHeight * scale
    private val width = usedBar.regionWidth * scale
    private val height = usedBar.regionHeight * scale

    override fun draw(delta: Float) {
        val sb = globals.drawUi.spriteBatch
        val (x,y) = dw(position)

        sb.begin()
        // With value 0.25 and width 300, the used part is 75 wide and the unused part starts at
        // x+75 with width 225.
        sb.draw(usedBar, x, y, width * value, height)
        sb.draw(unusedBar, x + (width * value), y, width * (1 - value), height)
        val gfx = if (hovering || dragging) handleHovered else handle
        val handleX = x + (width * value) - handleWidth/2
        // The handle sits a quarter of its height below the bar's y, and the hit box uses the same
        // offset.
        sb.draw(gfx, handleX, y - handleHeight/4, handleWidth, handleHeight)
        sb.end()
    }

    // Hit box covers the bar plus half a handle on either side
    private fun hovered(): Boolean {
        val hheight = handleHeight / 120f
        return uiPointerWithinSquare(
            position - x(handleWidth / 2f / 120f, hheight / 4f),
            gfxToWorld(x(width + handleWidth, handleHeight))
        )
    }

    private fun handleMove() {

    }

    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        val hoveringState = hovered()
        // The sound plays only when the pointer moves from outside to inside.
        if (!hovering && hoveringState) {
            globals.soundPlayer.playEffect(hoverSound, gameConfig.volumeUi)
        }
        hovering = hoveringState
        handleMove()
        // Returning false leaves the event unconsumed for other input processors.
        return false
    }


    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        // Check for drag
        if (dragging) {
            // Update value based on drag
            val cursorPos = uiPointer().x
            val slidePos = cursorPos - position.x
            // With width 300 the span is 2.5 units, so a pointer 1.25 past position.x gives 0.5,
            // and left of it gives 0.
            value = clamp(slidePos / (width/120f), 0f, 1f)
            f(value)
        }
        return false
    }

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        if (hovered()) {
            val cursorPos = uiPointer().x
            val slidePos = cursorPos - position.x
            value = clamp(slidePos / (width/120f), 0f, 1f)
            Log.debug("Slider value start: " + value)
            f(value)
            dragging = true
        }
        return false
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        if (dragging) {
            Log.debug("Slider value end: " + value)
            f(value)
        }
        // Cleared on every release, so a press outside the slider never starts a drag.
        dragging = false
        return false
    }

}

private fun clamp(value: Float, minValue: Float, maxValue: Float): Float {
    // clamp(1.3, 0, 1) gives max 1.3, then min 1.
    return min(max(value, minValue), maxValue)
}
