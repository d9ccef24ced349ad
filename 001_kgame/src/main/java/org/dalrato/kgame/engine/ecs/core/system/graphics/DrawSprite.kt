/*
 * Draws a texture region centered on a position and shifted by an offset, with coordinates and
 * sizes multiplied by 120. Opacity is applied by changing only the alpha of the shared batch color
 * before the draw and setting it back to 1 afterwards. A non-zero rotation selects the libGDX draw
 * overload that takes an origin, scale and rotation. LEFT mirrors the frame by giving a negative
 * width.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.x

data class DrawSprite(
    override val y: Float,
    override val layer: Int,
    val texture: TextureRegion,
    val size: Vector2,
    val position: Vector2,
    val rotation: Float = 0f,
    val opacity: Float = 1f,
    val offset: Vector2 = x(0f, 0f),
    val direction: Direction = Direction.RIGHT
) : DrawInstruction {
    override fun draw(delta: Float) {
        val (x, y) = position
        val (sx, sy) = size
        val (ox, oy) = offset

        // Keeps the batch's current RGB and changes only its alpha.
        if (opacity != 1f) {
            spriteBatch.setColor(spriteBatch.color.r, spriteBatch.color.g, spriteBatch.color.b, opacity)
        }
        // A rotation of exactly 0 takes the plain overload below, which has no origin or scale
        // arguments.
        if (rotation != 0f) {
            if (direction == Direction.RIGHT) {
                // The origin is relative to the rectangle's corner; with ox=0 and sx=1 it is 60,
                // the horizontal center.
                spriteBatch.draw(
                    texture,
                    (x + ox - sx / 2) * 120f,
                    (y + oy - sy / 2) * 120f,   //y
                    (sx + ox) / 2 * 120f,          //originX
                    (sy + oy) / 2 * 120f,          //originY
                    sx * 120f,           //width
                    sy * 120f,           //height
                    1f,                            //scaleX
                    1f,                            //scaleY
                    rotation                    //rotation
                )
            } else if (direction == Direction.LEFT) {
                // Negating originX along with the width keeps the pivot inside the flipped
                // rectangle, which starts at its right edge.
                spriteBatch.draw(
                    texture,
                    (x + ox - sx / 2 + sx) * 120f,
                    (y + oy - sy / 2) * 120f,   //y
                    -(sx + ox) / 2 * 120f,         //originX NB: (-)
                    (sy + oy) / 2 * 120f,          //originY
                    -sx * 120f,          //width NB: (-)
                    sy * 120f,           //height
                    1f,                             //scaleX
                    1f,                             //scaleY
                    rotation                        //rotation
                )
            }
        } else {
            // Only RIGHT and LEFT draw anything; any other direction value skips drawing in both
            // branches.
            if (direction == Direction.RIGHT) {
                spriteBatch.draw(
                    texture,
                    (x + ox - sx / 2) * 120f,
                    (y + oy - sy / 2) * 120f,   //y
                    sx * 120f,           //width
                    sy * 120f           //height
                )
            } else if (direction == Direction.LEFT) {
                spriteBatch.draw(
                    texture,
                    (x + ox - sx / 2 + sx) * 120f,
                    (y + oy - sy / 2) * 120f,   //y
                    -sx * 120f,          //width NB: (-)
                    sy * 120f           //height
                )
            }
        }
        // Resets alpha to 1 rather than to the alpha held before, so later draws on the shared
        // batch are not faded.
        if (opacity != 1f) {
            spriteBatch.setColor(spriteBatch.color.r, spriteBatch.color.g, spriteBatch.color.b, 1f)
        }
    }
}
