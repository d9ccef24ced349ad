/*
 * Keeps each player-character body inside the map by snapping its position into 1..mapX
 * horizontally and 1..mapY vertically on every frame.
 */
package org.dalrato.kgame.engine.ecs.core.system.player

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.world.WorldMapBounds

class PlayerPositionBoundSystem(
    private val worldMapBounds: WorldMapBounds
) : IteratingSystem(Family.all(PlayerCharacterComponent::class.java).get()) {

    override fun processEntity(entity: Entity, deltaTime: Float) {
        // Players without a dynamic body are skipped.
        val body = Mapper.dynamicBody.get(entity)?.body ?: return
        // Each bound reads the position left by the previous correction, so a corner overshoot
        // takes two setTransform calls. Every correction also resets the body angle to 0.
        if (body.position.x < 1f)
            body.setTransform(1f x body.position.y, 0f)
        if (body.position.x > worldMapBounds.mapX)
            body.setTransform(worldMapBounds.mapX x body.position.y, 0f)

        if (body.position.y < 1f)
            body.setTransform(body.position.x x 1f, 0f)
        if (body.position.y > worldMapBounds.mapY)
            body.setTransform(body.position.x x worldMapBounds.mapY, 0f)
    }
}
