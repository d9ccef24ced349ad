/*
 * Describes a timed move and resize of a graphic between start and end values, shaped by an
 * interpolation.
 */
package org.dalrato.kgame.engine.ecs.core.component.ui

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2

/**
 * Only currentTime is mutable, and onEnd defaults to doing nothing.
 */
class MoveGfxToTargetComponent(
    val startPos: Vector2,
    val endPos: Vector2,
    val startSize: Vector2,
    val endSize: Vector2,
    val duration: Float,
    val interpolation: Interpolation,
    val onEnd: () -> Unit = {},
    val removeOnEnd: Boolean = true,
    var currentTime: Float = 0f,
) : Component
