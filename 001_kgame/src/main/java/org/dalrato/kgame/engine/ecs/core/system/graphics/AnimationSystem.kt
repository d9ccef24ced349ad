/*
 * Advances each animated entity's clock by the frame delta and removes non-repeating, play-once
 * entities once their elapsed time passes the animation's duration plus one frame.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper

class AnimationSystem : IteratingSystem(
    Family.all(
        AnimationGfxComponent::class.java
    ).get()
) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val animation = Mapper.animationGfx.get(entity)
        animation.time += deltaTime
        // With frameDuration 0.1 and animationDuration 0.5, the entity is removed only once time
        // exceeds 0.6.
        if (!animation.repeat && animation.once && animation.time - animation.animation.frameDuration > animation.animation.animationDuration) {
            engine.removeEntity(entity)
        }
    }
}
