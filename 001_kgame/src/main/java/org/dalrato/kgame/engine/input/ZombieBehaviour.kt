/*
 * Keeps a zombie's animation in step with its velocity: zero velocity queues Idle and any other
 * velocity queues Moving toward a fixed point; it ignores state changes.
 */
package org.dalrato.kgame.engine.input

import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.math.x

class ZombieBehaviour(
    val zombieEntity: Entity
) : AnimationStateChange {
    override fun update(dynamicAnimation: DynamicAnimation, delta: Float, speed: AnimationSpeedModifier) {
        val movement: VelocityComponent = Mapper.velocity.get(zombieEntity)

        if (movement.speed.x == 0f && movement.speed.y == 0f) {
            dynamicAnimation.queueAction(ActionType.Idle)
        } else {
            // While the zombie is already moving, each new Moving only copies its target and does
            // not restart the animation.
            dynamicAnimation.queueAction(ActionType.Moving(x(10f, 1f)))
        }
    }

    override fun newState(newAction: ActionType) { }

    override fun completedState(completedAction: ActionType) { }
}
