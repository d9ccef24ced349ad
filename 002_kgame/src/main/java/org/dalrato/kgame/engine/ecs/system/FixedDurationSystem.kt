/*
 * Gives entities with FixedDurationComponent a lifetime by subtracting each frame's delta and
 * removing the entity at zero or below; 0.5 at 0.25 per frame is removed on the second frame.
 */
package org.dalrato.kgame.engine.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.component.FixedDurationComponent

class FixedDurationSystem: IteratingSystem(Family.all(FixedDurationComponent::class.java).get()) {
  override fun processEntity(entity: Entity, deltaTime: Float) {
    val fixed = Mapper.fixedDuration.get(entity)
    fixed.reminding -= deltaTime
    if (fixed.reminding <= 0f) {
      engine.removeEntity(entity)
    }
  }
}
