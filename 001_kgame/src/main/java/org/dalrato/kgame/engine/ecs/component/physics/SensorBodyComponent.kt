/*
 * Wraps a circular Box2D sensor for an entity, made by createPhysicBody at pos with radius size
 * and the monster-attack filter by default. The entity is kept both as a field and as the body's
 * userData. Sensor fixtures report overlaps without producing collision responses.
 */
package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.Filter
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.system.physics.CollisionGroup

/**
 * For static sensors, dynamic body to communicate with different entity
 *
 */
class SensorBodyComponent(
    world: World,
    val entity: Entity,
    pos: Vector2,
    val size: Float,
    val collisionFilter: Filter = CollisionGroup.MONSTER_ATTACK
): Component {
    val sensor: Body

    init {
        sensor = createPhysicBody(world, pos, size, collisionFilter)
        sensor.userData = entity
    }
}
