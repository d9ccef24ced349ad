/*
 * Pairs a fixed texture region with a draw size that can be replaced.
 */
package org.dalrato.kgame.engine.ecs.core.component.ui

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2

class UiGfxComponent(
    val gfx: TextureRegion,
    var size: Vector2,
) : Component
