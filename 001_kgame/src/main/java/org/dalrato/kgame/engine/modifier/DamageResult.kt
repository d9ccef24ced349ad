/*
 * Outcomes of one damage roll; only Hit and Critical carry an amount.
 */
package org.dalrato.kgame.engine.modifier

sealed class DamageResult {
    data class Hit(val damage: Float) : DamageResult()
    data class Critical(val damage: Float) : DamageResult()
    object BLOCK : DamageResult()
    object DODGE : DamageResult()
}
