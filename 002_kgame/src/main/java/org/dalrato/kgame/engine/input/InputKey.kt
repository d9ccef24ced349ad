/*
 * Maps game actions to mouse buttons or keyboard keys, with extensions that ask libGDX input about
 * the matching device.
 */
package org.dalrato.kgame.engine.input

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input

enum class InputKey(
        val keyCode: Int,
        val isMouse: Boolean = false
) {
    ATTACK(Input.Buttons.RIGHT, true),
    MOVE(Input.Buttons.LEFT, true),
    PICKUP_ITEM(Input.Keys.E),
    DODGE(Input.Keys.SPACE),
    /**
     * Same key as DODGE, so one press triggers both.
     */
    NEXT_SCREEN(Input.Keys.SPACE)
}

/**
 * True only on the frame the press began.
 */
fun InputKey.clicked() =
        if (isMouse) {
            Gdx.input.isButtonJustPressed(keyCode)
        } else {
            Gdx.input.isKeyJustPressed(keyCode)
        }

fun InputKey.pressed() =
        if (isMouse) {
            Gdx.input.isButtonPressed(keyCode)
        } else {
            Gdx.input.isKeyPressed(keyCode)
        }
