/*
 * Zoom effect that returns how far the zoom has moved from its start value, growing linearly with
 * elapsed time.
 */
package org.dalrato.kgame.engine.ecs.component.camera

import org.dalrato.kgame.engine.globals
import kotlin.math.min

data class CameraZoom(
    val targetZoom: Float,
    override val duration: Float
) : CameraZoomI {

    override var elapsed: Float = 0f

    var init = true
    var currentZoom = 0f
    var total = 0f

    override fun zoom(delta: Float): Float {
        // Reading the camera zoom on the first call, not at construction, measures from when the
        // effect starts; start 1, target 2, duration 1 gives 0.5 after 0.5s.
        if (init) {
            init = false
            currentZoom = globals.drawGfx.camera.zoom
            total = targetZoom - currentZoom
        }
        elapsed = min(elapsed + delta, duration)
        return total * (elapsed / duration)
    }
}
