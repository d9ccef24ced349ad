/*
 * Tracks an entity's current action and its animation, and switches actions either at once or
 * after the running animation finishes. queueAction switches immediately out of Idle or Moving, or
 * into Stagger; otherwise it stores a single pending action. update advances the animation at the
 * action's speed, applies the pending action or Idle once the animation is done, and then passes
 * control to the AnimationStateChange callback.
 */
package org.dalrato.kgame.engine.input

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.Log

data class DynamicAnimation(
    val animationSet: AnimationSet,
    val stateChanged: AnimationStateChange,
) {
    private var action: ActionType = ActionType.Idle
    private var queuedAction: ActionType? = null
    private var currentAnimation: Animation = animationSet.animationForAction(action)
    private val cancelableActions = listOf(ActionType.Idle::class, ActionType.Moving::class)

    fun queueAction(newAction: ActionType) {
        if (cancelableActions.contains(action::class) || newAction == ActionType.Stagger) {
            setNewAction(newAction)
        } else {
            // Only the latest pending action is kept, and an earlier one is overwritten.
            queuedAction = newAction
        }
    }

    fun action(): ActionType = action

    fun frame(): TextureRegion = currentAnimation.frame()

    fun update(delta: Float, speed: AnimationSpeedModifier) {
        currentAnimation.update(delta, speed.speedForAction(action))
        if (currentAnimation.done()) {
            setNewAction(queuedAction ?: ActionType.Idle)
            queuedAction = null
        }

        stateChanged.update(this, delta, speed)
    }

    private fun setNewAction(newAction: ActionType) {
        val currentAction = action
        if (currentAction is ActionType.Moving && newAction is ActionType.Moving) {
            currentAction.target = newAction.target
        }
        // A repeated looping Moving only takes the new target, but a non-looping animation
        // restarts even for the same action class and fires completedState and then newState.
        if (newAction::class != action::class || !currentAnimation.looping) {
            stateChanged.completedState(action)
            stateChanged.newState(newAction)
            action = newAction
            currentAnimation = animationSet.animationForAction(action).reset()
            Log.info("New State: $newAction")
        }
    }
}
