/*
 * Draws a texture region as a flat black shadow through the shared spriteBatch at the given
 * opacity, centred horizontally on position with 120 pixels per world unit, and stretches its
 * drawn width and height by the warp factors.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.x

data class DrawTextureShadow(
    override val y: Float,
    override val layer: Int,
    val texture: TextureRegion,
    val position: Vector2,
    val size: Vector2,
    val opacity: Float,
    val warp: Vector2 = 1f x 1f, // x and y warp
) : DrawInstruction {
    override fun draw(delta: Float) {
        val oldColor = spriteBatch.color.cpy()
        val (cx, cy) = position
        val (w, h) = size
        val (warpx, warpy) = warp
        val gfx = texture
        spriteBatch.setColor(0f, 0f, 0f, opacity)
        // The origin is the bottom centre (w/2, 0). For example, position (1, 1) with size (1, 2)
        // puts the bottom-left corner at (60, 0) and draws 120 by 240 pixels before warp.
        spriteBatch.draw(
            gfx,
            (cx - w / 2f) * 120f,
            (cy - h / 2f) * 120f,
            w / 2f * 120f,
            0f,
            w * 120f * warpx,
            h * 120f * warpy,
            1f,
            1f,
            0f
        )
        // restores the previous tint, always fully opaque
        spriteBatch.setColor(oldColor.r, oldColor.g, oldColor.b, 1f)
    }
}
