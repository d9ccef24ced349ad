/*
 * Ashley component holding a circle's size and color, red unless given.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color

class ShapeCircleGfxComponent(
    val size: Float,
    val color: Color = Color.RED,
) : Component
