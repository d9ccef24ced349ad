/*
 * Pairs an entity with a countdown, reminding, that starts at the given delay.
 */
package org.dalrato.kgame.engine.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity

/**
 * Delay adding an entity
 */
class DelayAddEntityComponent(delay: Float, val entity: Entity): Component {

    var reminding = delay
}
