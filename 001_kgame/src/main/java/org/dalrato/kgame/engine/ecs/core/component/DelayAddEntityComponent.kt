/*
 * Pairs an entity with a mutable countdown that starts at the given delay.
 */
package org.dalrato.kgame.engine.ecs.core.component

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity

class DelayAddEntityComponent(delay: Float, val entity: Entity) : Component {
    var reminding = delay
}
