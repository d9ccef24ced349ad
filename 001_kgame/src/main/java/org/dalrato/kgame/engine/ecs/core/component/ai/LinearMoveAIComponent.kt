/*
 * Linear movement settings: a target kind, a speed cap defaulting to 0.5f, a speed flag, and a
 * mutable speedup.
 */
package org.dalrato.kgame.engine.ecs.core.component.ai

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.util.TargetType

class LinearMoveAIComponent(
    val targetType: TargetType,
    val maxSpeed: Float = 0.5f,
    val speed: Boolean = false
) : Component {
    var speedup = 0f
}
