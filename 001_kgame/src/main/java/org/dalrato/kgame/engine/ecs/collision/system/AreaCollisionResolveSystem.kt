/*
 * Consumes area attacks after they hit something. Every entity with an area collision, an area
 * attack and a position is logged, loses its AttackCollisionComponent and is removed from the
 * engine, so each one resolves at most once.
 */
package org.dalrato.kgame.engine.ecs.collision.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackAreaComponent
import org.dalrato.kgame.engine.ecs.collision.component.AreaCollisionComponent
import org.dalrato.kgame.engine.ecs.collision.component.AttackCollisionComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent

class AreaCollisionResolveSystem(val world: World) :
    IteratingSystem(Family.all(AreaCollisionComponent::class.java, AttackAreaComponent::class.java, PositionComponent::class.java).get()) {

    override fun processEntity(entity: Entity, deltaTime: Float) {
        Log.info("Collision resolving")

        entity.remove(AttackCollisionComponent::class.java)
        // While the engine is updating, Ashley queues this removal, so the entity leaves the
        // family after the current update ends.
        engine.removeEntity(entity)
    }
}
