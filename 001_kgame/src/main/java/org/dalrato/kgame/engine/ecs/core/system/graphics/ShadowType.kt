/*
 * Gives the two kinds of shadow source: one fixed texture region, or an animation with its repeat
 * flag, facing and time.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction

sealed class ShadowType {
    class TextureShadow(
        val texture: TextureRegion
    ) : ShadowType()

    class AnimationShadow(
        val animation: Animation<TextureRegion>,
        val repeating: Boolean,
        val direction: Direction,
        val time: Float
    ) : ShadowType()
}
