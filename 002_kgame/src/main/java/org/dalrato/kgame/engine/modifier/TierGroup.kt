/*
 * Named, weighted group of tiers that is drawn as one unit.
 */
package org.dalrato.kgame.engine.modifier

data class TierGroup<T : Modifier>(val prefix: String, val suffix: String, val weight: Float, val tiers: List<Tier<T>>)
