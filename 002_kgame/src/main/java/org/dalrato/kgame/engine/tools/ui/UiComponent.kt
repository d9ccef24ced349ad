/*
 * Declares the draw and update contract for UI components.
 */
package org.dalrato.kgame.engine.tools.ui

abstract interface UiComponent {

    fun draw()
    fun update()
}
