/*
 * Creates a Box2D dynamic box body as soon as the component is constructed, keeps it in body and
 * stores the entity as the body's userData.
 */
package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Filter
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.system.physics.CollisionGroup

class DynamicBodyComponent(
    world: World,
    entity: Entity,
    val size: Vector2,
    startPosition: Vector2,
    collisionFilter: Filter = CollisionGroup.DEFAULT,
    restitution: Float = 0.75f
) : Component {

    /**
     * The filter defaults to CollisionGroup.DEFAULT and the restitution to 0.75.
     */
    val body = createDynamicBody(
        world, size, startPosition, collisionFilter, restitution
    ).apply {
        userData = entity
    }
}
