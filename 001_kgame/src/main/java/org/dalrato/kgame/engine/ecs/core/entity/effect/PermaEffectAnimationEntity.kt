/*
 * Builds a positioned animation entity that can be switched on and off. Construction attaches only
 * the position. The animation component is added by enable with repeat = true and taken away by
 * disable, so its constructor values are kept as properties.
 */
package org.dalrato.kgame.engine.ecs.core.entity.effect

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction

class PermaEffectAnimationEntity(
        val animation: Animation<TextureRegion>,
        position: Vector2,
        val size: Vector2,
        val direction: Direction = Direction.RIGHT,
        val layer: Int = 0
) : Entity() {
    init {
        add(PositionComponent(position))
    }

    /**
     * Ashley replaces a component of the same class, so repeated calls still leave one
     * AnimationGfxComponent, a new instance each time.
     */
    fun enable() {
        add(AnimationGfxComponent(animation, size, direction, layer, repeat = true))
    }

    /**
     * Removing a component the entity does not hold does nothing, so calling this before enable
     * does nothing.
     */
    fun disable() {
        remove(AnimationGfxComponent::class.java)
    }
}
