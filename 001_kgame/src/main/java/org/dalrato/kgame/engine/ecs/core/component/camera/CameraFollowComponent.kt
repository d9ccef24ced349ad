/*
 * Holds camera-follow speed and distance settings as an Ashley component, all with default values.
 */
package org.dalrato.kgame.engine.ecs.core.component.camera

import com.badlogic.ashley.core.Component

class CameraFollowComponent(
    val maxSpeed: Float = 0.02f,
    val softMaxDistance: Float = 1f,
    val maxDistance: Float = 1.5f,
    val noFollow: Float = 0.1f
) : Component
