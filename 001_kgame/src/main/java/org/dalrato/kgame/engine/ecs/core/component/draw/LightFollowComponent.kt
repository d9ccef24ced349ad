/*
 * Data component describing a light that carries no position of its own, unlike
 * LightStaticComponent.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color

data class LightFollowComponent(
    val rays: Int,
    val color: Color,
    val distance: Float,
    val softnessLength: Float = 0.2f,
    val shadowCast: ShadowCast? = null
) : Component
