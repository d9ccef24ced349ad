/*
 * Wraps a camera manipulation in an Ashley component and offers a camera shake builder with
 * defaults.
 */
package org.dalrato.kgame.engine.ecs.core.component.camera

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random

class CameraEffectComponent(
    val cameraMovement: CameraManipulation
) : Component

/**
 * Each default direction axis is 0.5 minus a value in [0,1), so it lies in (-0.5, 0.5].
 */
fun randomCameraShake(
    direction: Vector2 = Vector2(0.5f - Random.nextFloat(), 0.5f - Random.nextFloat()),
    intensity: Float = 0.1f,
    duration: Float = 0.1f
) = CameraShake(direction, intensity, duration)
