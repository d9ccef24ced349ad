/*
 * Opens Music in the async step and returns that same object from loadSync; unload disposes it.
 */
package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef

class MusicLoader : AssetLoader<Music, Music, AssetRef.MusicRef> {
    override fun loadAsync(ref: AssetRef.MusicRef): Music = Gdx.audio.newMusic(Gdx.files.internal(ref.path))

    override fun loadSync(ref: AssetRef.MusicRef, preloaded: Music): Music = preloaded

    override fun unload(asset: Music) {
        asset.dispose()
    }
}
