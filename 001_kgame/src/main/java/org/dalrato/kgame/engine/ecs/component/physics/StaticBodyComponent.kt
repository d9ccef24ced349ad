package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.World

/**
 * For static objects like walls, the ground etc
 * If you need to update the position, create a DynamicBodyComponent instead
 *
 */
class StaticBodyComponent(
    world: World,
    entity: Entity,
    position: Vector2,
    size: Vector2,
): Component {
    val body: Body

    init {
        // A Vector2 size selects the box overload, not the circle sensor.
        body = createPhysicBody(world, position, size)
        // Stores the owning entity on the body.
        body.userData = entity
    }
}
