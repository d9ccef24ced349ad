/*
 * Component with a target type, a speed cap defaulting to 0.5, and a speed flag.
 */
package org.dalrato.kgame.engine.ecs.component.ai

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.util.TargetType

class LinearMoveAIComponent(
    val targetType: TargetType,
    val maxSpeed: Float = 0.5f,
    val speed: Boolean = false,
): Component {
    /**
     * Mutable speed value that starts at zero.
     */
    var speedup: Float = 0f
}
