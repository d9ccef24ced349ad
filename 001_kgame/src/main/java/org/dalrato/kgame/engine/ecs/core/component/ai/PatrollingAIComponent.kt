/*
 * Patrol route with a speed; currentTarget defaults to the first point, so an empty route throws
 * NoSuchElementException.
 */
package org.dalrato.kgame.engine.ecs.core.component.ai

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

data class PatrollingAIComponent(
    val patrolPoints: List<Vector2>,
    val speed: Float,
    val repeating: Boolean = true,
    var currentTarget: Vector2 = patrolPoints.first(),
) : Component
