/*
 * Ashley component attaching a DynamicAnimation plus its drawing parameters to an entity.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.input.DynamicAnimation
import org.dalrato.kgame.engine.math.x

/**
 * Defaults are unit size, zero offset and full opacity; direction alone is mutable.
 */
class DynamicAnimationComponent(
    val dynamicAnimation: DynamicAnimation,
    val size: Vector2 = x(1f, 1f),
    val offset: Vector2 = x(0f, 0f),
    val layer: Int = 0,
    val rotation: Float = 0f,
    val opacity: Float = 1f,
    var direction: Direction = Direction.RIGHT,
) : Component
