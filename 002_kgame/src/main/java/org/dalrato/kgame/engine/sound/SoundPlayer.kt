/*
 * Plays one looping music track at a time, plus one-shot effects, and scales each volume by the
 * engine's master and category settings. A track change runs in a coroutine that loads the sound
 * first. Then, while holding a lock on the player, it stops the previous track and starts and
 * loops the new one. Stop takes the same lock.
 */
package org.dalrato.kgame.engine.sound

import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.math.Vector2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals

class SoundPlayer(preload: Boolean = true) {
    var currentTrack: Sound? = null
    var currentTrackId: Long = 0

    fun playTrack(soundtrack: LazySound) {
        GlobalScope.launch {
            val track = soundtrack.get()
            synchronized(this@SoundPlayer) {
                currentTrack?.stop();
                currentTrack = track
                currentTrackId = currentTrack?.play(EngineConfig.Volume.MUSIC * EngineConfig.Volume.MASTER) ?: 0
                currentTrack?.setLooping(currentTrackId, true)
            }
        }
    }

    fun playEffect(effect: Sound, volume: Float = 1f, pitch: Float = 1f, pan: Float = 0f) {
        val vol = EngineConfig.Volume.MASTER * EngineConfig.Volume.EFFECTS * volume
        effect.play(vol, pitch, pan)
    }

    fun playDirectional(effect: Sound, position: Vector2, volume: Float = 1f, pitch: Float = 1f) {
        val cam = globals.drawGfx.camera
        // Only the camera x is divided by 120. For example, position x 10 and camera x 240 give 10
        // - 2 = 8, so the pan is 1.
        val xd = position.x - cam.position.x / 120f
        val pan = xd / 8
        playEffect(effect, volume, pitch, pan)
    }

    fun stop() {
        synchronized(this) {
            currentTrack?.stop()
        }
    }
}
