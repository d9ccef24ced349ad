/*
 * Creates a static sprite effect from a PositionComponent and a SpriteGfxComponent. The defaults
 * are layer 0, rotation 0 and opacity 1. Nothing here limits how long the effect lives.
 */
package org.dalrato.kgame.engine.ecs.core.entity.effect

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent

class SingleEffectEntity(
        texture: TextureRegion,
        position: Vector2,
        size: Vector2,
        layer: Int = 0,
        rotation: Float = 0f,
        opacity: Float = 1f
) : Entity() {
    init {
        add(PositionComponent(position))
        add(SpriteGfxComponent(texture, size, layer, rotation, opacity))
    }
}
