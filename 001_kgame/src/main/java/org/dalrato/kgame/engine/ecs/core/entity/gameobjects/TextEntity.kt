/*
 * Builds an Ashley entity for a text label with a caller-chosen font and color at a position,
 * without any FixedDurationComponent.
 */
package org.dalrato.kgame.engine.ecs.core.entity.gameobjects

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.math.x

class TextEntity(
        position: Vector2,
        text: String,
        color: Color,
        font: BitmapFont
) : Entity() {
    init {
        // The offset is fixed at zero, so the label sits exactly at position. The layer is left to
        // TextLabelComponent's default.
        add(TextLabelComponent(
                text = text,
                offset = x(0f, 0f),
                color = color,
                font = font
        ))
        add(PositionComponent(position))
    }
}
