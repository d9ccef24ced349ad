/*
 * Drives a zombie's animation from its velocity alone: zero speed queues Idle and any other speed
 * queues Moving; the state-change callbacks do nothing.
 */
package org.dalrato.kgame.engine.behaviour

import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.math.x

class ZombieBehaviour(
    val zombieEntity: Entity
) : BehaviourStateChange {

    override fun update(
        dynamicAnimation: DynamicAnimation,
        delta: Float,
        speed: AnimationSpeedModifier
    ) {
        val velocity = Mapper.velocity.get(zombieEntity)
        if (velocity.speed.x == 0f && velocity.speed.y == 0f) {
            dynamicAnimation.queueAction(ActionType.Idle)
        } else {
            // This class never reads the Moving target (10, 1); only the velocity decides the
            // action.
            dynamicAnimation.queueAction(ActionType.Moving(x(10.0f, 1.0f)))
        }
    }

    override fun completedState(completedAction: ActionType) {}
    override fun newState(newAction: ActionType) {}
}
