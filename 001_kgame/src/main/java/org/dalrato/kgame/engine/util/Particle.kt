/*
 * Holds one particle's sprite, remaining lifetime, position, size, rotation and tint, and hands
 * each frame's movement to the update function given at construction.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.lerp
import kotlin.random.Random

class Particle(
    val gfx: TextureRegion,
    var duration: Float,
    var position: Vector2,
    val size: Vector2,
    var rotation: Float = Random.nextFloat().lerp(0f, 360f),
    val color: Color = listOf<Color>(
        Color.ORANGE,
        Color(0.96f, 0.556f, 0.098f, 1f),
        Color(0.874f, 0.447f, 0.027f, 1f)
    ).random(),
    private val updateFun: (Particle, dt: Float) -> Unit
) {
    /**
     * A random phase between 0 and the starting duration, drawn once; update functions can add it
     * so particles made together do not move in step.
     */
    val rngOffset = Random.nextFloat().lerp(0f, duration)

    fun update(deltaTime: Float) = updateFun(this, deltaTime)
}
