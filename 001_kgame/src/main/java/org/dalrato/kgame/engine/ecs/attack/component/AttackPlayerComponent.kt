/*
 * Ashley component holding attack range, cooldown length and remaining cooldown.
 */
package org.dalrato.kgame.engine.ecs.attack.component

import com.badlogic.ashley.core.Component

class AttackPlayerComponent(
  val range: Float,
  val cooldown: Float
): Component {
  /**
   * Starts at zero.
   */
  var currentCooldown = 0f
}
