/*
 * Treats each entity with DelayAddEntityComponent as a timer: its remaining time drops by the
 * frame delta, and once at or below zero the carried entity is added and the timer entity removed.
 */
package org.dalrato.kgame.engine.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.component.DelayAddEntityComponent

class DelayAddEntitySystem: IteratingSystem(Family.all(DelayAddEntityComponent::class.java).get()) {
  override fun processEntity(entity: Entity, deltaTime: Float) {
    val delay = Mapper.delayAddEntity.get(entity)
    delay.reminding -= deltaTime
    if (delay.reminding <= 0) {
       engine.addEntity(delay.entity)
       engine.removeEntity(entity)
    }
  }
}
