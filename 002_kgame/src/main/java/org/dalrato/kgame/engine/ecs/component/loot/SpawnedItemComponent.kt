/*
 * Holds a mutable placementTime, with totalTime fixed at its starting value.
 */
package org.dalrato.kgame.engine.ecs.component.loot

import com.badlogic.ashley.core.Component

class SpawnedItemComponent(var placementTime: Float = 0.6f) : Component {
  val totalTime = placementTime
}
