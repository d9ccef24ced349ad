/*
 * Callbacks that a DynamicAnimation calls every update, and each time it leaves one action and
 * enters another.
 */
package org.dalrato.kgame.engine.input

interface AnimationStateChange {
    fun update(dynamicAnimation: DynamicAnimation, delta: Float, speed: AnimationSpeedModifier)
    fun newState(newAction: ActionType)
    fun completedState(completedAction: ActionType)
}
