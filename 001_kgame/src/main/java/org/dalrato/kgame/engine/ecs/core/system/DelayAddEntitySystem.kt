/*
 * Counts down each DelayAddEntityComponent by the frame delta; at zero or below, the held entity
 * joins the engine.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.DelayAddEntityComponent

class DelayAddEntitySystem : IteratingSystem(
    Family
        .all(DelayAddEntityComponent::class.java)
        .get()
) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val delay = Mapper.delayAddEntity.get(entity)

        delay.reminding -= deltaTime

        if (delay.reminding <= 0f) {
            engine.addEntity(delay.entity)
            // Removing the holder takes it out of this family, so the wrapped entity is added only
            // once.
            engine.removeEntity(entity)
        }
    }
}
