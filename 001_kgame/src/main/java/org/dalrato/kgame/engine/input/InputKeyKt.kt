/*
 * Reads input through libGDX: keys and mouse buttons once per press, and controller buttons behind
 * one shared repeat delay.
 */
@file:JvmName("InputKeyKt")

package org.dalrato.kgame.engine.input

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.controllers.Controller

var lastClick = 0f
private var lastClickFrame = -1L

public fun Controller?.clicked(keyCode: Int?): Boolean {
    // Counts down by frame time once per frame, however many calls are made.
    if (Gdx.graphics.frameId != lastClickFrame) {
        lastClickFrame = Gdx.graphics.frameId
        lastClick -= Gdx.graphics.deltaTime
    }
    if (lastClick > 0f) return false
    val clicked = this != null && keyCode != null && this.getButton(keyCode)

    // getButton reports a held button, so this 0.3 s lock, shared by every button and controller,
    // turns holding into one click per 0.3 s, about 18 frames at 60 fps.
    if (clicked) lastClick = 0.3f
    return clicked
}

public fun InputKey.clicked(): Boolean =
    if (isMouse) {
        Gdx.input.isButtonJustPressed(keyCode)
    } else {
        Gdx.input.isKeyJustPressed(keyCode)
    }

public fun InputKey.pressed(): Boolean =
    if (isMouse) {
        Gdx.input.isButtonPressed(keyCode)
    } else {
        Gdx.input.isKeyPressed(keyCode)
    }
