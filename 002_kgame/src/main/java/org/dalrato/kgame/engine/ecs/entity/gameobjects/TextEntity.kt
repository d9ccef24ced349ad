/*
 * Builds a persistent text entity with an explicit font and zero offset; it has no duration
 * component, so nothing here removes it over time.
 */
package org.dalrato.kgame.engine.ecs.entity.gameobjects

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.math.x

class TextEntity(
  position: Vector2,
  text: String,
  color: Color,
  font: BitmapFont
): Entity() {
  init {
    add(TextLabelComponent(text, x(0f, 0f), color, font))
    add(PositionComponent(position))
  }
}
