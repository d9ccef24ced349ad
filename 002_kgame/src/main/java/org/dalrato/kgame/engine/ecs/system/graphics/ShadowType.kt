/*
 * Describes where a shadow comes from: either one fixed texture region or an animation with its
 * repeat flag, facing direction and playback time. The sealed hierarchy lets a when expression
 * cover both cases exhaustively.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.ecs.component.draw.Direction

sealed class ShadowType {
    class TextureShadow(val texture: TextureRegion) : ShadowType()
    class AnimationShadow(
        val animation: Animation<TextureRegion>,
        val repeating: Boolean,
        val direction: Direction,
        val time: Float,
    ) : ShadowType()
}
