/*
 * Holds one particle's changeable state and hands each frame to the supplied update function,
 * which changes the particle in place.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.math.lerp

class Particle(
    val gfx: TextureRegion,
    var duration: Float,
    var position: Vector2,
    val size: Vector2,
    var rotation: Float = Random.nextFloat().lerp(0f, 360f),
    val color: Color = listOf(
        Color.ORANGE,
        Color(0.960f, 0.556f, 0.098f, 1f),
        Color(0.874f, 0.447f, 0.027f, 1f)
    ).random(),
    private val updateFun: (Particle, Float) -> Unit,
) {
    /**
     * A random value taken from the starting duration; updateLeaf adds it to the sine phase so
     * leaves sway out of step.
     */
    val rngOffset = Random.nextFloat().lerp(0f, duration)

    fun update(deltaTime: Float) {
        updateFun(this, deltaTime)
    }
}
