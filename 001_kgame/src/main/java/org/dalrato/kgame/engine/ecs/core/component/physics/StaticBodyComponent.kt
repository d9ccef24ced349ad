/*
 * Gives an entity a static Box2D box body through the Vector2-size createPhysicBody overload;
 * userData references the entity.
 */
package org.dalrato.kgame.engine.ecs.core.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.World

class StaticBodyComponent(world: World, entity: Entity, position: Vector2, size: Vector2) : Component {

    val body: Body = createPhysicBody(world, position, size).apply { userData = entity }
}
