/*
 * Cuts a tileset image into equal cells and returns them as a flat list, optionally keeping only
 * chosen indices; unload disposes the one texture they all share.
 */
package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef

class TilesetLoader : AssetLoader<Unit, List<TextureRegion>, AssetRef.TilesetRef> {
    override fun loadAsync(ref: AssetRef.TilesetRef) {
    }

    override fun loadSync(ref: AssetRef.TilesetRef, preloaded: Unit): List<TextureRegion> {
        val tiles = ref.tiles
        val sheet = Texture(Gdx.files.internal(ref.path))
        val (sizeX, sizeY) = ref.size
        // Flattening numbers cells row by row, so on a sheet four cells wide index 5 is row 1,
        // column 1.
        val regions = TextureRegion.split(sheet, sizeX, sizeY).flatten()
        return if (tiles != null) regions.filterIndexed { i, _ -> tiles.contains(i) } else regions
    }

    override fun unload(asset: List<TextureRegion>) {
        asset.firstOrNull()?.texture?.dispose()
    }
}
