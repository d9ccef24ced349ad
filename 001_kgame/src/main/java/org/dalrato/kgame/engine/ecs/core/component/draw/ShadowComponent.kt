package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.x

/**
 * Entities with this component will draw a shadow below it.
 */
class ShadowComponent(
    val opacity: Float,
    val offset: Vector2 = x(0f,0f),
    val warp: Vector2 = x(1f,1f),
    val scale: Float = 0.4f,
    val dynamic: Boolean = false) : Component
