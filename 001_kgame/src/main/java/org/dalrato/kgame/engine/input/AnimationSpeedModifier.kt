/*
 * Holds a playback speed multiplier for each kind of action and picks one by the action's type;
 * all default to 1 except dodge, which plays twice as fast.
 */
package org.dalrato.kgame.engine.input

data class AnimationSpeedModifier(
    val idle: Float = 1f,
    val attack: Float = 1f,
    val move: Float = 1f,
    val stagger: Float = 1f,
    val dodge: Float = 2f,
    val death: Float = 1f,
) {
    fun speedForAction(actionType: ActionType): Float {
        // Attack, Dodge and Moving are matched by class because they carry data, and the other
        // three are matched as single values.
        return when (actionType) {
            is ActionType.Attack -> attack
            is ActionType.Dodge -> dodge
            is ActionType.Moving -> move
            ActionType.Death -> death
            ActionType.Idle -> idle
            ActionType.Stagger -> stagger
        }
    }
}
