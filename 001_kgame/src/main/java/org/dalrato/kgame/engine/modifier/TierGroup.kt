/*
 * A weighted family of modifier tiers, identified by prefix and suffix strings.
 */
package org.dalrato.kgame.engine.modifier

data class TierGroup<T : Modifier>(
  val prefix: String = "",
  val suffix: String = "",
  val weight: Float,
  val tiers: List<Tier<T>>,
)
