/*
 * Camera shake built from two LinearCameraMove halves, each lasting half the duration. offset
 * advances the shared clock and picks the half; the chosen half also advances its own clock. The
 * first half heads toward the endpoint built from intensity and direction, and the second toward
 * its negation.
 */
package org.dalrato.kgame.engine.ecs.component.camera

import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.times
import org.dalrato.kgame.engine.math.x
import kotlin.math.min

data class CameraShake(
    val direction: Vector2,
    val intensity: Float,
    override val duration: Float
) : CameraMovementI {

    override var elapsed: Float = 0f

    private val v1 = LinearCameraMove(
        0f x 0f,
        Vector2(intensity, intensity) * direction,
        duration / 2f
    )

    private val v2 = LinearCameraMove(
        0f x 0f,
        Vector2(-intensity, -intensity) * direction,
        duration / 2f
    )

    override fun offset(delta: Float): Vector2 {
        // Clamping at duration keeps later calls in the second branch, so v2 holds its final
        // offset; with duration 0.1, elapsed 0.03 uses v1 and elapsed 0.06 uses v2.
        elapsed = min(elapsed + delta, duration)
        // The real delta goes to the active half-move, which has half the duration.
        return if (elapsed < duration / 2f) {
            v1.offset(delta)
        } else {
            v2.offset(delta)
        }
    }
}
