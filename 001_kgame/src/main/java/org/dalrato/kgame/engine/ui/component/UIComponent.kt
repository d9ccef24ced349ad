/*
 * A UI element that handles libGDX input and draws itself each frame.
 */
package org.dalrato.kgame.engine.ui.component

import com.badlogic.gdx.InputProcessor

interface UIComponent: InputProcessor {
    fun draw(delta: Float)
}
