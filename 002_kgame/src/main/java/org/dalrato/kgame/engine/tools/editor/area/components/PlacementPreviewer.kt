/*
 * Draws a translucent preview of a texture centered on the scaled pointer, only while
 * isInsideScene() holds. The texture's pixel size is turned into a scaled size, half of it is
 * subtracted from the pointer to get the draw position, and blending and the batch tint are set
 * for this draw and restored after it.
 */
package org.dalrato.kgame.engine.tools.editor.area.components

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import ktx.graphics.color
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.storage.TextureMetaStore
import org.dalrato.kgame.engine.tools.editor.area.isInsideScene
import org.dalrato.kgame.engine.util.draw

class PlacementPreviewer(var defaultScale: Float = 1f) {
    val spriteBatch: SpriteBatch = globals.drawGfx.spriteBatch

    fun draw(textureMeta: TextureMetaStore.TextureMeta) {
        if (!isInsideScene()) return

        val p = scaledPointer()
        val texture = textureMeta.texture
        val (sx, sy) = textureMeta.textureSize
        // For a 240 by 120 texture with defaultScale 1 the size is 2 by 1, so the sprite is drawn
        // at the pointer minus (1, 0.5).
        val size = x(sx / 120f * defaultScale, sy / 120f * defaultScale)
        val offset = size.copy().scl(0.5f)
        val p2 = p - offset

        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        spriteBatch.color = color(1f, 1f, 1f, 0.6f)
        spriteBatch.begin()
        spriteBatch.draw(texture, dw(p2), dw(size))
        spriteBatch.end()
        // Resets the tint to opaque white and turns blending off so later draws on the shared
        // batch from globals are not left translucent.
        spriteBatch.color = color(1f, 1f, 1f, 1f)
        Gdx.gl.glDisable(GL20.GL_BLEND)
    }
}
