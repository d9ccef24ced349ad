/*
 * Loads a sprite-sheet animation in the sync step only; the async step has no work and passes Unit
 * on.
 */
package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.util.toGdxArray

class AnimationLoader : AssetLoader<Unit, Animation<TextureRegion>, AssetRef.AnimationRef> {
    override fun loadAsync(ref: AssetRef.AnimationRef) {
    }

    override fun loadSync(ref: AssetRef.AnimationRef, preloaded: Unit): Animation<TextureRegion> {
        val (sizeX, sizeY) = ref.size
        // Every cell of the sheet is a frame, row by row; each frame lasts speed seconds.
        val frames = TextureRegion.split(Texture(Gdx.files.internal(ref.path)), sizeX, sizeY).flatten()
        return Animation(ref.speed, frames.toGdxArray())
    }

    override fun unload(asset: Animation<TextureRegion>) {
        // Every frame is split from the one sheet Texture, so disposing the first frame's texture
        // frees all of them; with no frames, nothing is disposed.
        asset.keyFrames.firstOrNull()?.texture?.dispose()
    }
}
