/*
 * Draws a texture region as a flat black silhouette at the given opacity, centred horizontally on
 * a world-unit position and converted to pixels at 120 per unit, then puts the batch tint back.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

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
    val warp: Vector2 = x(1f, 1f),
) : DrawInstruction {
    override fun draw(delta: Float) {
        val prevColor = spriteBatch.color
        val prevR = prevColor.r
        val prevG = prevColor.g
        val prevB = prevColor.b

        val (x, y) = position
        val (sx, sy) = size
        val (warpx, warpy) = warp
        val gfx = texture

        // Black RGB tints every texel black, so only the texture's alpha shape shows, faded by
        // opacity.
        spriteBatch.setColor(.0f, .0f, .0f, opacity)

        // world units are scaled by 120 pixels
        spriteBatch.draw(gfx,
            (x - sx / 2) * 120f,
            (y - sy / 2) * 120f,
            sx / 2 * 120f,
            .0f,
            sx * 120f * warpx,
            sy * 120f * warpy,
            1.0f,
            1.0f,
            0.0f)

        // Only the saved RGB is restored; alpha is set to 1.
        spriteBatch.setColor(prevR, prevG, prevB, 1f)
    }
}
