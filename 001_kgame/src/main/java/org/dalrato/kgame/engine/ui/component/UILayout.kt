package org.dalrato.kgame.engine.ui.component

/**
 * Open, close and the active flag are kept consistent by implementations.
 */
interface UILayout {
    var active: Boolean
    fun open()
    fun close()
    fun draw(delta: Float)
}
