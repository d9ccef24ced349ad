/*
 * Each frame, this system pulls auto-pickup loot toward collection by the first player and counts
 * it into the first inventory. It sees only loot that has a position and no longer carries
 * SpawnedItemComponent, so coins reach it after ItemSpawnLocationSystem ends their placement
 * phase. The first time it sees an item without a LinearMoveAIComponent, it attaches a zero
 * velocity and a randomly paced on-screen mover. Once an item comes within 0.3 units of the
 * player, the system removes that item and adds one currency. The three entity arrays are live
 * family views set in addedToEngine, so update must not run before the system joins an engine.
 */
package org.dalrato.kgame.engine.ecs.system.loot

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import kotlin.random.Random
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.component.loot.AutoPickupLootComponent
import org.dalrato.kgame.engine.ecs.component.loot.SpawnedItemComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType

class AutoPickupLootSystem : EntitySystem() {

    private lateinit var players: ImmutableArray<Entity>
    private lateinit var inventories: ImmutableArray<Entity>
    private lateinit var loot: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(
            Family
                .one(PlayerCharacterComponent::class.java)
                .get()
        )

        inventories = engine.getEntitiesFor(
            Family
                .one(InventoryComponent::class.java)
                .get()
        )

        // Excluding SpawnedItemComponent ignores items still fading in, until
        // ItemSpawnLocationSystem strips that component.
        loot = engine.getEntitiesFor(
            Family
                .all(
                    AutoPickupLootComponent::class.java,
                    PositionComponent::class.java
                )
                .exclude(SpawnedItemComponent::class.java)
                .get()
        )
    }

    override fun update(deltaTime: Float) {
        // Only the first player and the first inventory are used, and if either is absent the
        // whole frame is skipped.
        val player = players.firstOrNull() ?: return

        val inventoryEntity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory[inventoryEntity] ?: return

        loot.forEach {
            val lootPosition = Mapper.position[it]
            val playerPos = Mapper.position[player].pos

            // Loot without movement yet starts moving on its own at a random speed
            if (MapperNullable.linearMoveAI[it] == null) {
                // The AI check above keeps these components from being added again each frame, and
                // the zero velocity is a starting value for the mover to change.
                it.add(
                    VelocityComponent(speed = x(0f, 0f))
                )
                // Random.nextFloat is in [0, 1), so moveSpeed falls in [0.1, 0.4); a roll of 0.5
                // gives 0.25.
                it.add(
                    LinearMoveAIComponent(
                        moveSpeed = Random.nextFloat() * 0.3f + 0.1f,
                        targetType = TargetType.OnScreen,
                        blockOnWalls = true
                    )
                )
            }

            // The pickup radius is 0.3, so loot at distance 0.25 is taken and loot at 0.31 is not;
            // every pickup adds exactly 1 whatever the item is.
            if (playerPos.dst(lootPosition.pos) <= 0.3f) {
                engine.removeEntity(it)
                inventory.currency += 1
            }
        }
    }
}
