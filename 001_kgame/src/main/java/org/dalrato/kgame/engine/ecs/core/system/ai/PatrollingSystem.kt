/*
 * Moves patrolling entities toward their current patrol point and advances the target once they
 * come within moveTH (0.1 units) of it. Points are visited in list order and wrap back to the
 * start when repeating is set. Otherwise the component is removed when the entity reaches the last
 * point.
 */
package org.dalrato.kgame.engine.ecs.core.system.ai

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.PatrollingAIComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.util.get

private val moveTH = 0.1f

class PatrollingSystem : IteratingSystem(
    Family.all(
        PatrollingAIComponent::class.java,
        PositionComponent::class.java,
        VelocityComponent::class.java,
    ).get()
) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val patrollingAI = entity.get<PatrollingAIComponent>()
        val position = entity.get<PositionComponent>().pos
        val velocity = entity.get<VelocityComponent>()

        val currentDist = position.dst(patrollingAI.currentTarget)

        if (currentDist < moveTH) {
            val isLastPathNode = patrollingAI.currentTarget == patrollingAI.patrolPoints.last()
            if (patrollingAI.repeating.not() && isLastPathNode) {
                // When patrolling ends here, the velocity keeps whatever value the previous frame
                // set.
                entity.remove(PatrollingAIComponent::class.java)
                return
            }

            // indexOf returns the first equal point, so duplicated coordinates continue from their
            // first occurrence. A target that is not in the list gives -1, which maps to index 0.
            // With three points, index 2 wraps to (2+1)%3 = 0.
            val currentIndex = patrollingAI.patrolPoints.indexOf(patrollingAI.currentTarget)
            patrollingAI.currentTarget =
                patrollingAI.patrolPoints[(currentIndex + 1) % patrollingAI.patrolPoints.size]
        }

        val speed = (patrollingAI.currentTarget - position)
            .nor()
            .scl(patrollingAI.speed)

        velocity.speed = speed
    }
}
