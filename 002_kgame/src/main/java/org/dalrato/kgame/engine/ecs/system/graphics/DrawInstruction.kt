/*
 * Contract for a deferred draw call carrying `y` and `layer` values.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

interface DrawInstruction {
    val y: Float
    val layer: Int
    fun draw(delta: Float)
}
