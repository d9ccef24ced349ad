/*
 * Derives an attack's damage range, critical damage, critical-weighted averages and damage per
 * second from base stats and modifiers, all computed once at construction.
 */
package org.dalrato.kgame.engine.modifier

import org.dalrato.kgame.engine.ecs.attack.component.AttackType

data class BaseAttack(
    val attackType: AttackType,
    val baseDamage: Float,
    val baseCritical: Float,
    val baseAttackSpeed: Float,
    val damageVariance: Float = 0.05f,
    val modifiers: List<Modifier> = emptyList(),
) {
    private val damage = ModifierEngine.damage(modifiers, baseDamage)
    private val criticalCoeff = modifiers.criticalDamage()
    /**
     * Spread around the modified damage: 100 with variance 0.05 gives 95 to 105.
     */
    val minDamage = damage * (1f - damageVariance)
    val maxDamage = damage * (1f + damageVariance)
    val minCriticalDamage = (minDamage) * criticalCoeff
    val maxCriticalDamage = (maxDamage) * criticalCoeff
    val criticalChance = baseCritical + modifiers.criticalChance()
    val attackSpeed = baseAttackSpeed * modifiers.attackSpeedCoeff()
    /**
     * Expected damage per hit, weighting normal and critical hits by critical chance.
     */
    val avgMinDamage = minDamage * (1 - criticalChance) + minCriticalDamage * criticalChance
    val avgMaxDamage = maxDamage * (1 - criticalChance) + maxCriticalDamage * criticalChance
    /**
     * Midpoint of both averages times attack speed, truncated toward zero.
     */
    val dps = ((avgMinDamage + avgMaxDamage) / 2f * attackSpeed).toInt()
}
