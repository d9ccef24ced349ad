/*
 * Contract shared by draw instructions: a y value, a layer and a draw step.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

interface DrawInstruction {
    val y: Float
    val layer: Int
    fun draw(delta: Float)
}
