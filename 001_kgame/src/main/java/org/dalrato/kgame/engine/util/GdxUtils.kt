/*
 * Adapts libGDX drawing calls to take Vector2 positions and sizes, unpacking them into the float
 * arguments that SpriteBatch and BitmapFont expect. It also wraps ShapeRenderer drawing in alpha
 * blending.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2

fun SpriteBatch.draw(gfx: TextureRegion, pos: Vector2, size: Vector2) {
    this.draw(gfx, pos.x, pos.y, size.x, size.y)
}

fun SpriteBatch.draw(texture: TextureRegion, dw: Vector2) {
    this.draw(texture, dw.x, dw.y)
}

/**
 * JvmName gives this top-level function its own JVM name, so it does not clash with the
 * two-argument draw extension above, which compiles to the same signature.
 */
@JvmName("drawAt")
fun draw(spriteBatch: SpriteBatch, texture: TextureRegion, dw: Vector2) = spriteBatch.draw(texture, dw)

/**
 * The origin is half the size, so the region turns about its centre: a 32x16 size gives origin
 * 16,8, and scale stays at 1.
 */
fun SpriteBatch.draw(gfx: TextureRegion, pos: Vector2, size: Vector2, rotation: Float) {
    this.draw(
        gfx, pos.x, pos.y, size.x / 2.0f, size.y / 2.0f, // posX, posY, centerW, centerH
        size.x, size.y, // sizeW, sizeH
        1f, 1f, rotation
    )
}

fun BitmapFont.draw(sb: SpriteBatch, s: String, dw: Vector2) {
    this.draw(sb, s, dw.x, dw.y)
}

/**
 * Blending is enabled before begin and disabled only after end flushes the shapes, so the alpha of
 * colours set inside block takes effect.
 */
inline fun ShapeRenderer.opacity(type: ShapeRenderer.ShapeType, block: (ShapeRenderer) -> Unit) {
    Gdx.gl.glEnable(GL20.GL_BLEND)
    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
    this.begin(type)
    block(this)
    end()
    Gdx.gl.glDisable(GL20.GL_BLEND)
}
