/*
 * Light settings nested in the light components as their optional shadowCast; not a Component.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.gdx.graphics.Color

data class ShadowCast(
    val rays: Int,
    val color: Color,
    val distance: Float,
    val softnessLength: Float = 0.2f
)
