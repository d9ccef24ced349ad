/*
 * Closed set of attack kinds: two sized area attacks and a fire attack with no parameters.
 */
package org.dalrato.kgame.engine.ecs.component.attack

sealed class AttackType {
    data class SelfExplode(val size: Float) : AttackType()
    data class PoisonCloud(val size: Float) : AttackType()
    object FireAttack : AttackType()
}
