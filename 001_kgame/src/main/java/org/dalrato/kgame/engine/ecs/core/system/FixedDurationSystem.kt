/*
 * Removes entities carrying a FixedDurationComponent once their remaining time, reduced by each
 * frame's delta, reaches zero.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent

class FixedDurationSystem : IteratingSystem(
    Family
        .all(FixedDurationComponent::class.java)
        .get()
) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val fixedDuration = Mapper.fixedDuration.get(entity)

        // E.g. 0.5 s remaining with 0.016 s frames is still 0.004 after 31 frames and is removed
        // on the 32nd.
        fixedDuration.reminding -= deltaTime

        if (fixedDuration.reminding <= 0f) {
            engine.removeEntity(entity)
        }
    }
}
