/*
 * Holds one animation per action type and returns the one matching an actor's current action.
 */
package org.dalrato.kgame.engine.behaviour

data class AnimationSet(
    val idle: Animation,
    val moving: Animation,
    val attack: Animation,
    val dodge: Animation,
    val stagger: Animation,
    val death: Animation,
) {
    fun animationForAction(actionType: ActionType): Animation =
        when (actionType) {
            is ActionType.Idle -> idle
            is ActionType.Moving -> moving
            is ActionType.Attack -> attack
            is ActionType.Dodge -> dodge
            is ActionType.Stagger -> stagger
            is ActionType.Death -> death
        }

    /**
     * Data class copies give each set its own currentTime while the frame lists stay shared.
     */
    fun generate(): AnimationSet = AnimationSet(
        idle.copy(), moving.copy(), attack.copy(), dodge.copy(), stagger.copy(), death.copy()
    )
}
