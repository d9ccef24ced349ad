package org.dalrato.kgame.engine.ecs.core.component.camera

import org.dalrato.kgame.engine.globals
import kotlin.math.min

data class CameraZoom(
    val targetZoom: Float,
    override val duration: Float
) : CameraZoomI {
    override var elapsed = 0f
    var init = true
    var currentZoom = 0f
    var total = 0f

    override fun zoom(delta: Float): Float {
        // Capture the camera zoom on the first call to know the total change
        if (init) {
            init = false
            currentZoom = globals.drawGfx.camera.zoom
            total = targetZoom - currentZoom
        }
        elapsed = min(elapsed + delta, duration)
        // This is the change since the captured zoom, not an absolute zoom: going from 1 to 2 over
        // 1s, 0.5s returns 0.5.
        return total * (elapsed/duration)
    }
}
