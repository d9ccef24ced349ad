/*
 * Supplies the per-frame functions given to Particle; each one counts duration down by the frame
 * delta and moves the particle downward.
 */
@file:JvmName("ParticleKt")

package org.dalrato.kgame.engine.util

import com.badlogic.gdx.math.Vector2
import kotlin.math.sin

typealias UpdateFun = (Particle, Float) -> Unit

/**
 * Leaves spin 200 degrees per second and drift left and down one unit per second, with a sideways
 * sine sway.
 */
val updateLeaf: UpdateFun = { particle, deltaTime ->

    particle.duration -= deltaTime
    particle.rotation = (particle.rotation + deltaTime * 200) % 360
    particle.position = Vector2(
        particle.position.x - deltaTime + sin(particle.duration + particle.rngOffset) * deltaTime,
        particle.position.y - deltaTime
    )
}

/**
 * Rain falls seven units per second, straight down, without spinning.
 */
val updateRain: UpdateFun = { particle, deltaTime ->
    particle.duration -= deltaTime
    particle.position = Vector2(particle.position.x, particle.position.y - deltaTime * 7f)
}
