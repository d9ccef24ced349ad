/*
 * Draws the current frame of an animation component, centered on a position plus the component's
 * offset, with coordinates and sizes multiplied by 120. The frame is picked from the component's
 * time and repeat flag. Any facing other than RIGHT mirrors the frame horizontally.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction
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
        // libGDX picks the key frame for this elapsed time, looping when repeat is true.
        val gfx = animationGfx.animation.getKeyFrame(keyFrameTime, animationGfx.repeat)

        val (x, y) = position
        val (sx, sy) = animationGfx.size
        val (ox, oy) = animationGfx.offset
        // Example: x=2, ox=0, sx=1 gives left 180 and width 120; the mirrored draw starts at 300
        // with width -120, covering the same span.
        if (animationGfx.direction == Direction.RIGHT) {
            spriteBatch.draw(
                gfx,
                (x + ox - sx / 2) * 120f,
                (y + oy - sy / 2) * 120f,
                sx * 120f,
                sy * 120f
            )
        } else {
            // Negative width mirrors the frame horizontally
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
