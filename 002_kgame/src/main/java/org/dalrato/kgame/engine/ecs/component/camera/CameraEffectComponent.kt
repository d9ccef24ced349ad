/*
 * ECS component wrapping one camera manipulation, with a helper that builds a short, small
 * CameraShake from defaults.
 */
package org.dalrato.kgame.engine.ecs.component.camera

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random

class CameraEffectComponent(
    val cameraMovement: CameraManipulation
) : Component

/**
 * Each default direction coordinate lies between -0.5 and 0.5, so every call picks a new random
 * axis.
 */
fun randomCameraShake(
    direction: Vector2 = Vector2(0.5f - Random.Default.nextFloat(), 0.5f - Random.Default.nextFloat()),
    intensity: Float = 0.1f,
    duration: Float = 0.1f
) = CameraShake(
    direction = direction,
    intensity = intensity,
    duration = duration
)
