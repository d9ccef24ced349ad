package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.input.AnimationSpeedModifier
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import kotlin.math.abs

/**
 * Advances the dynamic animation of every non-player entity, speeding it up with movement speed
 * and turning it left or right to match horizontal velocity.
 */
class UpdateAnimationStateSystem : EntitySystem() {
    private lateinit var entities: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        // Player characters are excluded here, so this system never updates their animation.
        entities = engine.getEntitiesFor(
            Family.all(DynamicAnimationComponent::class.java)
                .exclude(PlayerCharacterComponent::class.java)
                .get())
    }

    override fun update(deltaTime: Float) {
        for (it in entities) {
            val dynamicAnimation = Mapper.dynamicAnimation[it]
            val velocity = Mapper.velocity[it]
            // Example: speed (3, -1) gives (3 + 1) / 2 = 2, so the move modifier is 3; a still
            // entity gets 1.
            val moveSpeed = (abs(velocity.speed.x) + abs(velocity.speed.y)) / 2

            dynamicAnimation.dynamicAnimation.update(deltaTime, AnimationSpeedModifier(
                move = 1 + moveSpeed
            ))

            // A zero x speed keeps the previous facing, so purely vertical movement never flips
            // it.
            if (velocity.speed.x != 0f)
                dynamicAnimation.direction = if (velocity.speed.x > 0f) Direction.RIGHT else Direction.LEFT
        }
    }
}
