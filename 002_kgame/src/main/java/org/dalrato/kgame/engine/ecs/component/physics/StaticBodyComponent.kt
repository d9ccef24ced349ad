/*
 * Creates a static box body centred on position, with size as its full width and height, and
 * stores the entity as userData.
 */
package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World

class StaticBodyComponent(
    world: World,
    entity: Entity,
    position: Vector2,
    size: Vector2,
) : Component {

    /**
     * Calls the createPhysicBody overload that takes a Vector2 size, not the circle-sensor one.
     */
    val body = createPhysicBody(world, position, size).apply {
        userData = entity
    }
}
