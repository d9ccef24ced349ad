/*
 * Builds a short-lived text entity: a label at a position plus a fixed-duration component, so
 * FixedDurationSystem counts it down and removes it.
 */
package org.dalrato.kgame.engine.ecs.entity.gameobjects

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.math.x

class TextEffectEntity(
  text: String,
  position: Vector2,
  offset: Vector2 = x(0f, 0f),
  color: Color = Color.WHITE,
  duration: Float = 0.4f
): Entity() {
  init {
    add(TextLabelComponent(text, offset, color))
    add(PositionComponent(position))
    // This component is what sets it apart from TextEntity, which has no timed removal.
    add(FixedDurationComponent(duration))
  }
}
