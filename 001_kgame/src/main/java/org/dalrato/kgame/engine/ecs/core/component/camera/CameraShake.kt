package org.dalrato.kgame.engine.ecs.core.component.camera

import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.times
import org.dalrato.kgame.engine.math.x
import kotlin.math.min

data class CameraShake(
    val direction: Vector2,
    val intensity: Float,
    override val duration: Float
) : CameraMovementI {
    override var elapsed = 0f

    // First half of the shake uses v1, second half uses v2 (opposite direction)
    private val v1 = LinearCameraMove(0f x 0f, (intensity x intensity) * direction, duration / 2f)
    private val v2 = LinearCameraMove(0f x 0f, (-intensity x -intensity) * direction, duration / 2f)

    override fun offset(delta: Float): Vector2 {
        // Clamping keeps calls made after duration on v2.
        elapsed = min(elapsed + delta, duration)
        // Each half feeds delta to a duration/2 move, so it covers its whole path: at
        // elapsed 0.05 of 0.1, v1 sits at 0.05 of 0.05.
        return if(elapsed < duration / 2f) v1.offset(delta)
        else v2.offset(delta)
    }
}
