/*
 * A closed set of attack kinds, each with a display name and a color.
 */
package org.dalrato.kgame.engine.ecs.attack.component

import com.badlogic.gdx.graphics.Color

sealed class AttackType(
  val name: String,
  val color: Color = Color.WHITE
) {
  /**
   * Only Projectile overrides the default white color, and the two sized variants compare by size.
   */
  data class SelfExplode(val size: Float): AttackType("Self Explode")
  data class PoisonCloud(val size: Float): AttackType("Poison Cloud")
  object FireAttack: AttackType("Fire Attack")
  object Projectile: AttackType("Projectile", color = Color.PURPLE)
}
