/*
 * Gives an entity a circular Box2D sensor body whose userData points back to the entity. size is
 * the circle radius, and the filter defaults to CollisionGroup.MONSTER_ATTACK.
 */
package org.dalrato.kgame.engine.ecs.core.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.Filter
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup

class SensorBodyComponent(world: World, val entity: Entity, pos: Vector2, val size: Float, collisionFilter: Filter = CollisionGroup.MONSTER_ATTACK) : Component {
    val sensor: Body = createPhysicBody(world, pos, size, collisionFilter).apply { userData = entity }
}
