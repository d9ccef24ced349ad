/*
 * A slide owns its own Ashley engine and advances it every frame.
 */
package org.dalrato.kgame.presentation

import com.badlogic.ashley.core.Engine

interface Slide {
    val engine: Engine
    fun update(delta: Float)
}
