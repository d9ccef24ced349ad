/*
 * Closed set of states an actor can be in; moving, attack and dodge carry a target point.
 */
package org.dalrato.kgame.engine.behaviour

import com.badlogic.gdx.math.Vector2

sealed class ActionType {
    object Idle: ActionType()
    data class Moving(var target: Vector2) : ActionType()
    data class Attack(val target: Vector2) : ActionType()
    data class Dodge(val target: Vector2) : ActionType()
    object Stagger: ActionType()
    object Death: ActionType()
}
