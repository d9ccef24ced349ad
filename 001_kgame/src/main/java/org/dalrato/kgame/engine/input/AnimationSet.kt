/*
 * Groups one Animation per action kind; animationForAction picks a clip by the action's kind alone
 * and ignores any target vector.
 */
package org.dalrato.kgame.engine.input

data class AnimationSet(
    val idle: Animation,
    val moving: Animation,
    val attack: Animation,
    val dodge: Animation,
    val stagger: Animation,
    val death: Animation
) {
    fun animationForAction(actionType: ActionType) = when (actionType) {
        ActionType.Idle -> idle
        ActionType.Stagger -> stagger
        ActionType.Death -> death
        is ActionType.Moving -> moving
        is ActionType.Dodge -> dodge
        is ActionType.Attack -> attack
    }

    /**
     * Data-class copies share the frame lists but get their own currentTime and baseDuration, so
     * sets advanced independently don't disturb each other.
     */
    fun generate(): AnimationSet = AnimationSet(
        idle.copy(), moving.copy(), attack.copy(), dodge.copy(), stagger.copy(), death.copy()
    )
}
