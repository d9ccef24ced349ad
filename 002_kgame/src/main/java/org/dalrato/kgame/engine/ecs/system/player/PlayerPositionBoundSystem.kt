/*
 * Each tick, this keeps every player-character body inside the map rectangle, from 1 to mapX on x
 * and from 1 to mapY on y. A body that crosses an edge is moved back onto that edge with
 * setTransform, and its angle is set to 0. Entities without a dynamic body are skipped.
 */
package org.dalrato.kgame.engine.ecs.system.player

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem

import org.dalrato.kgame.engine.ecs.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.world.WorldMapBounds

class PlayerPositionBoundSystem(
  private val worldMapBounds: WorldMapBounds
) : IteratingSystem(Family.all(PlayerCharacterComponent::class.java).get()) {
  override fun processEntity(entity: Entity, deltaTime: Float) {
    val playerBody = Mapper.dynamicBody[entity]?.body

    playerBody ?: return

    // Each check reads the position again, so the clamps stack. A body at (0.5, mapY+2) is first
    // moved to (1, mapY+2), then to (1, mapY).
    if (playerBody.position.x < 1f) {
      playerBody.setTransform(1f x playerBody.position.y, 0f)
    }
    if (playerBody.position.x > worldMapBounds.mapX) {
      playerBody.setTransform(worldMapBounds.mapX x playerBody.position.y, 0f)
    }
    if (playerBody.position.y < 1f) {
      playerBody.setTransform(playerBody.position.x x 1f, 0f)
    }
    if (playerBody.position.y > worldMapBounds.mapY) {
      playerBody.setTransform(playerBody.position.x x worldMapBounds.mapY, 0f)
    }
  }
}
