package org.dalrato.kgame.engine.ecs.component.attack

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.modifier.Modifier

/**
 * Signals that the player shot an attack with the given modifiers
 */
data class PlayerAttackComponent(
    val mods: List<Modifier>,
    val playerPos: Vector2,
    val targetPos: Vector2
) : Component
