/*
 * A frame list played over baseDuration with its own clock: update advances the clock by delta
 * times speed, and frame() maps it to a frame. Looping clips wrap the clock, so done() stays false
 * for them with positive steps.
 */
package org.dalrato.kgame.engine.input

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.util.toGdxArray

data class Animation(
    val frames: List<TextureRegion>,
    var baseDuration: Float,
    val looping: Boolean = true,
    var currentTime: Float = 0f
) {
    fun frame(): TextureRegion {
        // With 4 frames over 1.0, a time of 0.6 gives index 2; the clamp keeps a finished
        // non-looping clip on its last frame.
        val currentFrame = (currentTime / baseDuration * frames.size).toInt()
        return frames[currentFrame.coerceAtMost(frames.size - 1)]
    }

    fun update(delta: Float, speed: Float) {
        currentTime += delta * speed
        if (looping) {
            currentTime %= baseDuration
        }
    }

    fun done(): Boolean {
        return currentTime > baseDuration
    }

    fun reset(): Animation {
        currentTime = 0f
        return this
    }

    fun toGdxAnimation() = com.badlogic.gdx.graphics.g2d.Animation<TextureRegion>(
        baseDuration / frames.size,
        frames.toGdxArray()
    )
}
