/*
 * A checkbox with a text label that draws itself and reacts to pointer input as a libGDX input
 * processor. Pointer moves switch currentState between the plain and hover variants. A left click
 * flips value and calls f with it. draw picks the texture and label colour from currentState.
 */
package org.dalrato.kgame.engine.ui.component

import com.badlogic.gdx.Input
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.math.Vector2

import ktx.graphics.color

import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am

data class UICheckbox(var value: Boolean, val text: String, val position: Vector2, val scale: Float = 3f, val f: (Boolean) -> Unit = {}): InputAdapter(), UIComponent {

    // Starts in the non-hover state that matches value; the hover variants are reached only
    // through input events.
    var currentState = if (value) CheckboxState.CHECKED else CheckboxState.UNCHECKED
    // Every state texture is drawn at the checked texture's size, so a 10x10 region at scale 3
    // gives a 30x30 box.
    private val width = checked.regionWidth * scale
    private val height = checked.regionHeight * scale
    private val textLength = font.sizeX(text)

    // The hover area covers the box and the label text next to it
    private fun hovered(): Boolean {
        // The 1.1 widening matches the gap that draw leaves between the box and its label.
        return uiPointerWithinSquare(position, (width * 1.1f x height).gfxToWorld() + (textLength x 0f))
    }

    override fun draw(delta: Float) {
        val (x, y) = position.dw()
        val sb = globals.drawUi.spriteBatch

        val graphic = when(currentState) {
            CheckboxState.CHECKED -> checked
            CheckboxState.UNCHECKED -> unchecked
            CheckboxState.CHECKED_HOVER -> checkedHover
            CheckboxState.UNCHECKED_HOVER -> uncheckedHover
        }

        // The batch is begun and ended here, so draw must not be called while that batch is
        // already drawing.
        sb.begin()

        sb.draw(graphic, x, y, width, height)
        // The font is shared by every checkbox, so its colour is set again before each label is
        // written.
        font.color = when(currentState) {
            CheckboxState.CHECKED -> color(1f, 1f, 1f, 1f)
            CheckboxState.UNCHECKED -> color(.9f, .9f, .9f, 1f)
            CheckboxState.CHECKED_HOVER -> color(1f, 1f, 1f, 1f)
            CheckboxState.UNCHECKED_HOVER -> color(.9f, .9f, .9f, 1f)
        }
        // With a 30-unit box, the label is placed 20 units above the box's y.
        font.draw(sb, text, x + width * 1.1f, y + height  / 1.5f)
        sb.end()
    }

    private fun handleMove(): Boolean {
        val hovered = hovered()
        // Because of the state check, the hover sound plays once on entering the area, not on
        // every move.
        if (hovered &&
            (currentState == CheckboxState.CHECKED ||
                    currentState == CheckboxState.UNCHECKED)
        ) {
            globals.soundPlayer.playEffect(hoverSound, gameConfig.volumeUi)
            currentState = if(value) CheckboxState.CHECKED_HOVER else CheckboxState.UNCHECKED_HOVER
        } else if (!hovered &&
                (currentState == CheckboxState.CHECKED_HOVER ||
                        currentState == CheckboxState.UNCHECKED_HOVER)
        ) {
            currentState = if(value) CheckboxState.CHECKED else CheckboxState.UNCHECKED
        }
        // Returning false lets later processors in a multiplexer receive the same event.
        return false
    }

    override fun mouseMoved(screenX: Int, screenY: Int): Boolean = handleMove()

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean = handleMove()

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        val hovered = hovered()
        if (hovered && button == Input.Buttons.LEFT) {
            Log.debug("Checkbox pressed")
            value = !value
            // The callback gets the new value before the state switches to its hover variant,
            // since the pointer is still over the box.
            f(value)
            currentState = if(value) CheckboxState.CHECKED_HOVER else CheckboxState.UNCHECKED_HOVER
        }
        return false
    }

    enum class CheckboxState {
        CHECKED, UNCHECKED, CHECKED_HOVER, UNCHECKED_HOVER
    }

    // Fetched once for the class and shared by all instances.
    companion object {
        val font = am get (Asset.Font.jbr18)
        val checked = am get (Asset.UI.checkboxChecked)
        val unchecked = am get (Asset.UI.checkboxUnchecked)
        val checkedHover = am get (Asset.UI.checkboxCheckedHovered)
        val uncheckedHover = am get (Asset.UI.checkboxUncheckedHover)

        val clickSound = am get (Asset.Sound.buttonClick)
        val hoverSound = am get (Asset.Sound.hover)
    }

}
