/*
 * The three status effects that AttackEffectComponent can hold.
 */
package org.dalrato.kgame.engine.ecs.attack.component

enum class Effect {
  IGNITE,
  SLOW,
  SHOCK
}
