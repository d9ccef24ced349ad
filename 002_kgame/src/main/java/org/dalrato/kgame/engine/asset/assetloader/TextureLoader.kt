/*
 * Hands out texture regions cut from shared textures, loading each file path once and counting how
 * many regions use each texture. loadSync adds one user per call and unload removes one; the
 * texture is dropped from the cache and disposed only when its count reaches zero.
 */
package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef

class TextureLoader : AssetLoader<Unit, TextureRegion, AssetRef.TextureRef> {
    private val textureCache = mutableMapOf<String, Texture>()
    private val textureUsers = mutableMapOf<Texture, Int>()

    override fun loadAsync(ref: AssetRef.TextureRef) {
    }

    override fun loadSync(ref: AssetRef.TextureRef, preloaded: Unit): TextureRegion {
        if (!textureCache.containsKey(ref.path))
            textureCache[ref.path] = Texture(Gdx.files.internal(ref.path))
        val texture = textureCache[ref.path]!!
        // Each call counts as one more user, even when the same ref is loaded again.
        textureUsers[texture] = (textureUsers[texture] ?: 0) + 1
        return TextureRegion(
            texture,
            ref.txSize.x,
            ref.txSize.y,
            ref.txSize.sizeX,
            ref.txSize.sizeY
        )
    }

    override fun unload(asset: TextureRegion) {
        // A texture with no recorded count is treated as having one user, so it is disposed at
        // once.
        val remaining = (textureUsers[asset.texture] ?: 1) - 1
        if (remaining > 0) {
            textureUsers[asset.texture] = remaining
            return
        }
        textureUsers.remove(asset.texture)
        textureCache.values.remove(asset.texture)
        asset.texture.dispose()
    }
}
