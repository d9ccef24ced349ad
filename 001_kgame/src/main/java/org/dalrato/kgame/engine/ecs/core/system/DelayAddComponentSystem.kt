/*
 * Counts down each DelayAddComponent by the frame delta; at zero or below, the wrapper is swapped
 * for the component it holds.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.DelayAddComponent

class DelayAddComponentSystem : IteratingSystem(
    Family
        .all(DelayAddComponent::class.java)
        .get()
) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val delay = Mapper.delayAdd.get(entity)

        delay.reminding -= deltaTime

        if (delay.reminding <= 0f) {
            // Removing the wrapper takes the entity out of this family, so the held component is
            // attached only once.
            entity.remove(DelayAddComponent::class.java)
            entity.add(delay.component)
        }
    }
}
