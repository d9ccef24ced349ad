/*
 * Ashley data component that holds a player position and a target position as Vector2.
 */
package org.dalrato.kgame.engine.ecs.attack.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

data class PlayerAttackComponent(
  val playerPos: Vector2,
  val targetPos: Vector2
): Component
