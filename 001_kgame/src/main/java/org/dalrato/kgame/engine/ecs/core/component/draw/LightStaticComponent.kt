/*
 * Data component describing a light fixed at pos, with an optional ShadowCast.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2

/**
 * shadowCast stays null unless one is given.
 */
data class LightStaticComponent(
    val pos: Vector2,
    val color: Color,
    val rays: Int,
    val distance: Float,
    val softnessLength: Float = 0.2f,
    val shadowCast: ShadowCast? = null
) : Component
