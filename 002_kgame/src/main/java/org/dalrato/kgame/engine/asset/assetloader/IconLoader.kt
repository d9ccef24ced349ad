package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef

class IconLoader : AssetLoader<Unit, TextureRegion, AssetRef.IconRef> {
    // An icon is cut from its sheet as a texture is; one Texture per sheet, shared by its icons.
    private val textures = TextureLoader()

    override fun loadAsync(ref: AssetRef.IconRef) {
    }

    override fun loadSync(ref: AssetRef.IconRef, preloaded: Unit): TextureRegion =
        textures.loadSync(AssetRef.TextureRef(ref.path, ref.txSize), Unit)

    override fun unload(asset: TextureRegion) = textures.unload(asset)
}
