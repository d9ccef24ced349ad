/*
 * Rain motion: lifetime falls by dt while the particle drops straight down at 7 units per second.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.math.Vector2

internal object ParticleUpdateRain : (Particle, Float) -> Unit {
    override fun invoke(p: Particle, dt: Float) {
        p.duration -= dt
        var y = p.position.y
        y -= dt * 7f
        p.position = Vector2(p.position.x, y)
    }
}
