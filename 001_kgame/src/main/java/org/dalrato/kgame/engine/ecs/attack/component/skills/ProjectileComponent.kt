/*
 * Ashley data component that holds a projectile's initial velocity vector and a speed scalar.
 */
package org.dalrato.kgame.engine.ecs.attack.component.skills

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.x

/**
 * The default velocity comes from the helper x(0f, 0f), and speed defaults to 1.
 */
data class ProjectileComponent(val initialVelocity: Vector2 = x(0f, 0f), val speed: Float = 1f) : Component
