/*
 * Ashley component holding a texture region with size, layer, rotation and opacity; only opacity
 * can change after creation.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2

class SpriteGfxComponent(
    val texture: TextureRegion,
    val size: Vector2,
    val layer: Int = 0,
    val rotation: Float = 0f,
    var opacity: Float = 1.0f,
) : Component
