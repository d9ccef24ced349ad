/*
 * Advances each animation's clock every frame and removes the entity once a one-shot,
 * non-repeating animation is done.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.system.Mapper

class AnimationSystem: IteratingSystem(Family.all(AnimationGfxComponent::class.java).get()) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val anim = Mapper.animationGfx.get(entity)
        anim.time += deltaTime
        // Removal waits one extra frame duration past the animation length.
        if (!anim.repeat && anim.once && anim.time - anim.animation.frameDuration > anim.animation.animationDuration) {
            engine.removeEntity(entity)
        }
    }
}
