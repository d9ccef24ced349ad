/*
 * One weighted tier level whose factory builds a new modifier on each generate call.
 */
package org.dalrato.kgame.engine.modifier

data class Tier<T : Modifier>(
  val tier: Int,
  val weight: Float,
  val modifier: () -> T,
) {
  fun generate(): T {
    return modifier()
  }
}
