/*
 * Immutable pause settings: all defaults to false and engineSpeed defaults to 0f.
 */
package org.dalrato.kgame.engine.ecs.core.component

import com.badlogic.ashley.core.Component

class PauseGameComponent(
    val pause: Boolean,
    val all: Boolean = false,
    val engineSpeed: Float = 0f
) : Component
