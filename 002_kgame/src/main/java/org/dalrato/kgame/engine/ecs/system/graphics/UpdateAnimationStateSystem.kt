/*
 * Advances the dynamic animation of each non-player entity that has one, playing it faster the
 * faster the entity moves. It also turns the entity left or right by the sign of its horizontal
 * velocity. The entity list is fetched when the system is added to the engine, so update must not
 * run before then.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.behaviour.AnimationSpeedModifier
import org.dalrato.kgame.engine.ecs.component.draw.Direction
import org.dalrato.kgame.engine.ecs.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import kotlin.math.abs

class UpdateAnimationStateSystem : EntitySystem() {
    private lateinit var entities: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        this.entities =
            engine.getEntitiesFor(
                Family.all(DynamicAnimationComponent::class.java)
                    .exclude(PlayerCharacterComponent::class.java)
                    .get(),
            )
    }

    override fun update(deltaTime: Float) {
        for (entity in entities) {
            val dynamicAnimationComponent = Mapper.dynamicAnimation.get(entity)
            // Read for every matched entity; entities without a VelocityComponent animate at base speed.
            val velocity: VelocityComponent? = Mapper.velocity.get(entity)
            // Averages the absolute x and y speeds. For example, speed (3, -1) gives 2, making the
            // speed modifier 3, while a still or velocity-less entity gets 1.
            val moveSpeed = if (velocity == null) 0f else (abs(velocity.speed.x) + abs(velocity.speed.y)) / 2f
            dynamicAnimationComponent.dynamicAnimation.update(
                deltaTime,
                AnimationSpeedModifier(movementSpeed = 1f + moveSpeed)
            )
            // Zero horizontal speed keeps the previous facing, so an entity that stops or moves
            // purely vertically does not flip.
            if (velocity != null && velocity.speed.x != 0f) {
                dynamicAnimationComponent.direction = if (velocity.speed.x > 0) Direction.RIGHT else Direction.LEFT
            }
        }
    }
}
