package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef

class IconLoader : AssetLoader<Unit, TextureRegion, AssetRef.IconRef> {
    private val textureCache = mutableMapOf<String, Texture>()

    override fun loadAsync(ref: AssetRef.IconRef) {
    }

    override fun loadSync(ref: AssetRef.IconRef, preloaded: Unit): TextureRegion {
        // One Texture per icon sheet, shared by every icon cut from it.
        val texture = textureCache.getOrPut(ref.path) { Texture(Gdx.files.internal(ref.path)) }
        return TextureRegion(texture, ref.txSize.x, ref.txSize.y, ref.txSize.sizeX, ref.txSize.sizeY)
    }

    override fun unload(asset: TextureRegion) {
        asset.texture.dispose()
    }
}
