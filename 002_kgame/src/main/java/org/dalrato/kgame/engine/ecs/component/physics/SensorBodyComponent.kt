/*
 * Creates, at construction, a dynamic circular sensor body with radius size, centred on pos. It is
 * filtered by MONSTER_ATTACK by default and stores the entity as userData.
 */
package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Filter
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.system.physics.CollisionGroup

class SensorBodyComponent(
    world: World,
    val entity: Entity,
    pos: Vector2,
    val size: Float,
    val collisionFilter: Filter = CollisionGroup.MONSTER_ATTACK,
) : Component {

    /**
     * A sensor fixture reports overlaps but gets no collision response.
     */
    val sensor = createPhysicBody(world, pos, size, collisionFilter).apply { userData = entity }
}
