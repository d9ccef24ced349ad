/*
 * Frame animation driven by accumulated time: update advances it scaled by speed, frame picks the
 * matching image, and done reports when time has passed the duration.
 */
package org.dalrato.kgame.engine.behaviour

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.util.toGdxArray
import kotlin.math.min
import com.badlogic.gdx.graphics.g2d.Animation as GdxAnimation

data class Animation(
    val frames: List<TextureRegion>,
    var baseDuration: Float,
    val looping: Boolean = true,
    var currentTime: Float = 0f
) {
    /**
     * Time 0.5 of a 1.0 duration with 4 frames gives index 2; the clamp holds the last frame once
     * a non-looping run overshoots.
     */
    fun frame() = (currentTime / baseDuration * frames.size)
        .toInt()
        .let { min(it, frames.size - 1) }
        .let { frames[it] }

    fun update(delta: Float, speed: Float) {
        currentTime += delta * speed
        if (looping)
            currentTime = currentTime % baseDuration
    }

    fun done(): Boolean = currentTime > baseDuration

    fun reset(): Animation {
        currentTime = 0f
        return this
    }

    fun toGdxAnimation(): GdxAnimation<TextureRegion> =
        GdxAnimation(baseDuration / frames.size, frames.toGdxArray())
}
