/*
 * Holds a player attack's range and cooldown length, plus a mutable current cooldown that starts
 * at zero.
 */
package org.dalrato.kgame.engine.ecs.component.attack

import com.badlogic.ashley.core.Component

class AttackPlayerComponent(
    val range: Float,
    val cooldown: Float
) : Component {
    var currentCooldown = 0f
}
