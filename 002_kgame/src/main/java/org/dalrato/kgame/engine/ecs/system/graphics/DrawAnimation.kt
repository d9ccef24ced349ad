/*
 * Draws one frame of an animation component at a world position. It picks the key frame for the
 * component's current time, centres it on the position plus offset, and scales every coordinate by
 * 120. A left-facing sprite is mirrored by drawing it with a negative width.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.Direction
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

data class DrawAnimation(
    override val y: Float,
    override val layer: Int,
    val animationGfx: AnimationGfxComponent,
    val position: Vector2
) : DrawInstruction {
    override fun draw(delta: Float) {
        val keyFrameTime = animationGfx.time
        val gfx = animationGfx.animation.getKeyFrame(
            keyFrameTime,
            animationGfx.repeat
        )
        val (x, y) = position
        // Size and offset come from the component; the sprite is centred by subtracting half the
        // size.
        val (sx, sy) = animationGfx.size
        val (ox, oy) = animationGfx.offset
        if (animationGfx.direction == Direction.RIGHT) {
            spriteBatch.draw(
                gfx,
                (x + ox - sx / 2) * 120f,
                (y + oy - sy / 2) * 120f,
                sx * 120f,
                sy * 120f
            )
        } else {
            // Mirrored: shift origin by the width and draw with negative width
            spriteBatch.draw(
                gfx,
                (x + ox - sx / 2 + sx) * 120f,
                (y + oy - sy / 2) * 120f,
                -sx * 120f,
                sy * 120f
            )
        }
    }
}
