/*
 * Leaf motion: each call cuts lifetime by dt, spins 200 degrees per second, and drifts down-left
 * at one unit per second with a sine sway phased by rngOffset.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.math.Vector2
import kotlin.math.sin

internal object ParticleUpdateLeaf : (Particle, Float) -> Unit {
    override fun invoke(p: Particle, dt: Float) {
        p.duration -= dt
        p.rotation = (p.rotation + dt * 200f) % 360f
        var x = p.position.x
        var y = p.position.y
        x -= dt
        x += sin((p.duration + p.rngOffset).toDouble()).toFloat() * dt
        y -= dt
        p.position = Vector2(x, y)
    }
}
