/*
 * Creates a one-shot animated effect at a position. Unlike the perma variant, the
 * AnimationGfxComponent is attached at construction and repeat is not passed. No constructor value
 * is kept as a property, so the entity can't be rebuilt or toggled later.
 */
package org.dalrato.kgame.engine.ecs.core.entity.effect

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction

class SingleEffectAnimationEntity(
        animation: Animation<TextureRegion>,
        position: Vector2,
        size: Vector2,
        direction: Direction = Direction.RIGHT,
        layer: Int = 0
) : Entity() {
    init {
        add(PositionComponent(position))
        add(AnimationGfxComponent(animation, size, direction, layer))
    }
}
