/*
 * Builds an Ashley entity that shows a text label at a world position for a limited time. It is
 * made up of three components: a label, a position and a FixedDurationComponent. The timed part
 * comes only from FixedDurationComponent.
 */
package org.dalrato.kgame.engine.ecs.core.entity.gameobjects

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.math.x

/**
 * Text that appears on screen and disappears after some time.
 */
class TextEffectEntity(
        text: String,
        position: Vector2,
        offset: Vector2 = x(0f, 0f),
        color: Color = Color.WHITE,
        duration: Float = 0.4f,
        layer: Int = 1
) : Entity() {
    init {
        // With the defaults, the label is white, on layer 1, has a zero offset and lasts 0.4. No
        // font is passed, so TextLabelComponent's own font default applies.
        add(TextLabelComponent(
                text = text,
                offset = offset,
                color = color,
                layer = layer
        ))
        add(PositionComponent(position))
        add(FixedDurationComponent(duration))
    }
}
