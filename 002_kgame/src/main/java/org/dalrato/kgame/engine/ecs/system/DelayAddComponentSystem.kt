/*
 * Counts down each pending timer by the frame delta and, at zero or below, swaps DelayAddComponent
 * for the component it carries.
 */
package org.dalrato.kgame.engine.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.component.DelayAddComponent

class DelayAddComponentSystem: IteratingSystem(Family.all(DelayAddComponent::class.java).get()) {
  override fun processEntity(entity: Entity, deltaTime: Float) {
    val delay = Mapper.delayAdd.get(entity)
    delay.reminding -= deltaTime
    if (delay.reminding <= 0) {
      // Removing before adding matters: Ashley keeps one component per class, so a carried
      // DelayAddComponent survives and starts another delay.
      entity.remove(DelayAddComponent::class.java)
      entity.add(delay.component)
    }
  }
}
