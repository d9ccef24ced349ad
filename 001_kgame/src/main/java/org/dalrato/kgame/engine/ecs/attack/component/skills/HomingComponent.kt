/*
 * Ashley data component that stores a reassignable Vector2 target, a fixed force, and a rampUp
 * defaulting to 1.
 */
package org.dalrato.kgame.engine.ecs.attack.component.skills

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

/**
 * copy() reuses the same target Vector2, because Kotlin data-class copies are shallow.
 */
data class HomingComponent(
    var target: Vector2,
    val force:Float,
    val rampUp: Float = 1f
): Component
