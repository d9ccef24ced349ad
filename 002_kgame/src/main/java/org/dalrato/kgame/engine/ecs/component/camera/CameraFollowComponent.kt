/*
 * Camera-follow settings: a speed cap, a soft and a hard distance limit, and a no-follow
 * threshold.
 */
package org.dalrato.kgame.engine.ecs.component.camera

import com.badlogic.ashley.core.Component

class CameraFollowComponent(
    val maxSpeed: Float = .02f,
    val softMaxDistance: Float = 1f,
    val maxDistance: Float = 1.5f,
    val noFollow: Float = .1f
) : Component
