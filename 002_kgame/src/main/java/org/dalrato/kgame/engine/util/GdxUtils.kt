/*
 * Adds SpriteBatch.draw overloads that take Vector2 position and size and unpack them into
 * libGDX's float-based draw calls.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2

inline fun SpriteBatch.draw(gfx: TextureRegion, pos: Vector2, size: Vector2) {
    draw(gfx, pos.x, pos.y, size.x, size.y)
}

inline fun SpriteBatch.draw(
    gfx: TextureRegion,
    pos: Vector2,
    size: Vector2,
    rotation: Float
) {
    // The origin is half the size, so rotation pivots on the region's centre; for example, size
    // 32x16 turns about (16, 8) from pos.
    draw(gfx,
        pos.x, pos.y,
        size.x/2, size.y/2,
        size.x, size.y,
        1f, 1f,
        rotation
    )
}

inline fun SpriteBatch.draw(texture: TextureRegion, dw: Vector2) {
    draw(texture, dw.x, dw.y)
}
