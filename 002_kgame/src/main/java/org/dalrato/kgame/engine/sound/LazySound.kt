/*
 * Holds a sound file path and caches its libGDX Sound, which preload creates with a timing log and
 * get creates on its first call if nothing is cached.
 */
package org.dalrato.kgame.engine.sound

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Sound
import org.dalrato.kgame.engine.logTimed

data class LazySound(
    val path: String,
    val volume: Float = 1f
) {
    private var resource: Sound? = null

    fun preload() {
        resource = logTimed("Preloading sound: $path") { Gdx.audio.newSound(Gdx.files.internal(path)) }
    }

    /**
     * The cache is cleared after disposal, so a later get or preload creates the sound again.
     */
    fun unload() = resource?.dispose().also {
        resource = null
    }

    fun get(): Sound {
        if (resource == null) {
            resource = Gdx.audio.newSound(Gdx.files.internal(path))
        }
        return resource!!
    }
}
