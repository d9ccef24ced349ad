/*
 * Ashley component holding a tint color and opacity, which default to opaque white.
 */
package org.dalrato.kgame.engine.ecs.component.enemy

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color

class ArrowMarkerComponent(val color: Color = Color.WHITE, val opacity: Float = 1f) : Component
