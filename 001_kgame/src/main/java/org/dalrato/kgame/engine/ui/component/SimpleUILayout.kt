/*
 * Base for layouts that toggle an active flag: open binds component input, close unbinds it, and
 * draw renders components then labels only while active.
 */
package org.dalrato.kgame.engine.ui.component

abstract class SimpleUILayout : UILayout {
    override var active = false
    abstract val components: List<UIComponent>
    abstract val labels: List<UILabel>

    override fun open() {
        active = true
        components.bindInput()
    }

    override fun close() {
        active = false
        components.unbindInput()
    }

    override fun draw(delta: Float) {
        if (!active) return
        components.draw(delta)
        labels.draw(delta)
    }
}
