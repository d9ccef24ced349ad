/*
 * Wraps a delay and another entity into one DelayAddEntityComponent, and also exposes the wrapped
 * entity as a property.
 */
package org.dalrato.kgame.engine.ecs.core.entity

import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.ecs.core.component.DelayAddEntityComponent

class DelayAddEntity(delay: Float, val entity: Entity): Entity() {
    init {
        add(DelayAddEntityComponent(delay, entity))
    }
}
