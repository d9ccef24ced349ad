/*
 * Builds a stationary area attack from a sensor body in the environment-and-monsters collision
 * group, an area component and a position.
 */
package org.dalrato.kgame.engine.ecs.attack.entity

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackAreaComponent
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent

class BurningGroundEntity(
    world: World,
    position: Vector2,
    size: Float
) : Entity() {

    init {
        // The sensor body and AttackAreaComponent receive the same size value.
        add(SensorBodyComponent(world, this, position, size, CollisionGroup.ENVIRONMENT_AND_MONSTERS))
        add(AttackAreaComponent(size))
        add(PositionComponent(position))
    }

}
