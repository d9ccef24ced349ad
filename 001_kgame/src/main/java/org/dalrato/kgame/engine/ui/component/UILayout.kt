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

/**
 * Draws the open layouts, in list order.
 */
fun drawActive(layouts: List<UILayout>, delta: Float) =
    layouts.filter { it.active }.forEach { it.draw(delta) }

/**
 * Closes every other open layout and opens this one if it is not open already.
 */
fun List<UILayout>.openOnly(layout: UILayout) {
    filter { it !== layout && it.active }.forEach { it.close() }
    if (!layout.active) layout.open()
}
