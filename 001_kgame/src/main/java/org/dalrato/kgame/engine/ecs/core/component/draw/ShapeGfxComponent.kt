/*
 * Ashley component holding a 2D size and a color, red by default.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2

class ShapeGfxComponent(
    val size: Vector2,
    val color: Color = Color.RED,
) : Component
