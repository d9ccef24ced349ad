/*
 * Ashley component pairing a texture-region animation with its size, facing, draw layer and
 * offset.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.x

/**
 * time is the only mutable field; everything else is fixed at construction.
 */
class AnimationGfxComponent(
    val animation: Animation<TextureRegion>,
    val size: Vector2,
    val direction: Direction = Direction.RIGHT,
    val layer: Int = 0,
    val offset: Vector2 = x(0f, 0f),
    var time: Float = 0f,
    val repeat: Boolean = false,
    val once: Boolean = true
) : Component
