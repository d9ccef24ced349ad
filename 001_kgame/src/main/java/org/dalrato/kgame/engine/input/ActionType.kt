/*
 * A closed set of actions: Moving, Attack and Dodge carry a target vector, and only Moving's can
 * be reassigned; Idle, Stagger and Death are singletons.
 */
package org.dalrato.kgame.engine.input

import com.badlogic.gdx.math.Vector2

sealed class ActionType {
    data class Moving(var target: Vector2): ActionType()
    data class Attack(val target: Vector2): ActionType()
    data class Dodge(val target: Vector2): ActionType()
    object Idle: ActionType()
    object Stagger: ActionType()
    object Death: ActionType()
}
