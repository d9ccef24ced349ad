/*
 * A single draw call taking the frame delta, implemented by UILabel and UILabelGroup.
 */
package org.dalrato.kgame.engine.ui.component

interface UISimpleComponent {
    fun draw(delta: Float)
}
