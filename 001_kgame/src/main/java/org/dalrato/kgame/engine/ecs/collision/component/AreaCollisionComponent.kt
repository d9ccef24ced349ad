package org.dalrato.kgame.engine.ecs.collision.component

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity

/**
 * The other entity of the contact.
 */
class AreaCollisionComponent(val entity: Entity) : Component
