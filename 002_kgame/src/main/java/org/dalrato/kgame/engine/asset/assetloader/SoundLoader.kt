/*
 * Creates a Sound in the async step and returns that same object from loadSync; unload disposes
 * it.
 */
package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Sound
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef

class SoundLoader : AssetLoader<Sound, Sound, AssetRef.SoundRef> {
    override fun loadAsync(ref: AssetRef.SoundRef): Sound = Gdx.audio.newSound(Gdx.files.internal(ref.path))

    override fun loadSync(ref: AssetRef.SoundRef, preloaded: Sound): Sound = preloaded

    override fun unload(asset: Sound) {
        asset.dispose()
    }
}
