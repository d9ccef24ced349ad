/*
 * Steers auto-pickup loot toward the player and collects it. Each update takes the first player
 * and the first inventory entity, then gives each loot entity that lacks a linear move AI a zero
 * velocity and a linear move AI. It then removes any loot within 0.3 units of the player and adds
 * one currency per removed entity. Loot still holding a SpawnedItemComponent is left out of the
 * family.
 */
package org.dalrato.kgame.engine.ecs.core.system.loot

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.AutoPickupLootComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.SpawnedItemComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.MapperNullable
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType
import kotlin.random.Random

class AutoPickupLootSystem : EntitySystem() {
    private lateinit var players: ImmutableArray<Entity>
    private lateinit var inventories: ImmutableArray<Entity>
    private lateinit var loot: ImmutableArray<Entity>

    /**
     * Families are live views that the engine keeps current, so they are fetched once here and
     * then read on every update.
     */
    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(Family.one(PlayerCharacterComponent::class.java).get())
        inventories = engine.getEntitiesFor(Family.one(InventoryComponent::class.java).get())
        loot = engine.getEntitiesFor(
            Family.all(AutoPickupLootComponent::class.java, PositionComponent::class.java)
                .exclude(SpawnedItemComponent::class.java).get()
        )
    }

    override fun update(deltaTime: Float) {
        // Nothing happens until a player, an inventory entity and its inventory component all
        // exist; only the first of each is used.
        val player = players.firstOrNull() ?: return
        val inventoryEntity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory.get(inventoryEntity) ?: return

        for (entity in loot) {
            val position = Mapper.position.get(entity)
            val playerPos = Mapper.position.get(player).pos
            // Loot without movement gets a velocity and a linear move AI once
            if (MapperNullable.linearMoveAI.get(entity) == null) {
                entity.add(VelocityComponent(0f x 0f))
                // The second argument below lies in [0.1, 0.4); a random draw of 0.5 gives 0.25.
                entity.add(
                    LinearMoveAIComponent(
                        TargetType.OnScreen,
                        0.3f * Random.nextFloat() + 0.1f,
                        true
                    )
                )
            }
            // This is a straight-line distance check: with the player at (0, 0) and loot at (0.2,
            // 0.2) the distance is about 0.283, so that loot is collected.
            if (playerPos.dst(position.pos) <= 0.3f) {
                engine.removeEntity(entity)
                inventory.currency += 1
            }
        }
    }
}
