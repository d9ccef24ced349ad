/*
 * Wraps a Box2D dynamic box body, built by createDynamicBody, in an Ashley component. The owning
 * entity is stored in the body's userData, so code holding only the Body can reach the entity.
 */
package org.dalrato.kgame.engine.ecs.core.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.Filter
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup

class DynamicBodyComponent(world: World, entity: Entity, val size: Vector2, startPosition: Vector2, collisionFilter: Filter = CollisionGroup.DEFAULT, restitution: Float = 0.75f) : Component {
    /**
     * The body is created in the given world during construction. Defaults give
     * CollisionGroup.DEFAULT filtering and restitution 0.75.
     */
    val body: Body = createDynamicBody(world, size, startPosition, collisionFilter, restitution).apply { userData = entity }
}
