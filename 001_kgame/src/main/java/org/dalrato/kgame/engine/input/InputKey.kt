/*
 * Names each game input and binds it to a libGDX key or mouse-button code.
 */
package org.dalrato.kgame.engine.input

import com.badlogic.gdx.Input

/**
 * isMouse decides whether keyCode is read as a mouse button or as a keyboard key.
 */
public enum class InputKey(public val keyCode: Int, public val isMouse: Boolean = false) {
    ATTACK(Input.Buttons.RIGHT, isMouse = true),
    MOVE(Input.Buttons.LEFT, isMouse = true),
    PICKUP_ITEM(Input.Keys.E),
    DODGE(Input.Keys.SPACE),
    SELECT_MAP(Input.Keys.T),
    LEFT(Input.Keys.LEFT),
    RIGHT(Input.Keys.RIGHT),
    RESET(Input.Keys.R),
    CONFIRM(-1),
    CANCEL(Input.Keys.ESCAPE),
    MOVE_LEFT(Input.Keys.A),
    MOVE_RIGHT(Input.Keys.D),
    MOVE_UP(Input.Keys.W),
    MOVE_DOWN(Input.Keys.S),
}
