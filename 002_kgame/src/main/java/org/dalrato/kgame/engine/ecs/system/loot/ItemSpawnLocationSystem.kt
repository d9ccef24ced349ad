/*
 * This system runs the placement phase of newly spawned items that still carry
 * SpawnedItemComponent. On the first frame an item gets a push of fixed size in a random
 * direction, and after that its velocity decays every frame. Its sprite opacity follows the
 * remaining placementTime. When that time runs out, coins get AutoPickupLootComponent for
 * AutoPickupLootSystem and other items get PickableLootComponent. The velocity and
 * SpawnedItemComponent are then removed, which drops the entity out of this family.
 */
package org.dalrato.kgame.engine.ecs.system.loot

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.component.loot.AutoPickupLootComponent
import org.dalrato.kgame.engine.ecs.component.loot.ItemComponent
import org.dalrato.kgame.engine.ecs.component.loot.PickableLootComponent
import org.dalrato.kgame.engine.ecs.component.loot.SpawnedItemComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.item.Coin
import org.dalrato.kgame.engine.math.lerp

class ItemSpawnLocationSystem : EntitySystem() {

    private lateinit var loot: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        loot = engine.getEntitiesFor(
            Family.all(
                SpawnedItemComponent::class.java,
                ItemComponent::class.java,
                PositionComponent::class.java
            ).get()
        )
    }

    override fun update(deltaTime: Float) {
        loot.forEach {
            val item = Mapper.spawnedItem[it]
            val velo = MapperNullable.velocity[it]
            val gfx: SpriteGfxComponent = Mapper.spriteGfx[it]

            // Freshly spawned items get pushed in a random direction, then slow down
            if (velo == null) {
                val xr = lerp(Random.nextFloat(), -0.5f, 0.5f)
                val xy = lerp(Random.nextFloat(), -0.5f, 0.5f)

                // Normalizing and scaling makes the push length always 0.1 whatever the random
                // values are: (0.3, -0.4) has length 0.5, so it becomes (0.6, -0.8) and then
                // (0.06, -0.08).
                val vector = Vector2(xr, xy).nor().scl(0.1f)

                it.add(
                    VelocityComponent(
                        speed = vector
                    )
                )
            } else {
                // Speed drops by 10% per frame rather than per second, so after 10 frames about
                // 0.35 of the push remains whatever the frame time.
                velo.speed.scl(0.9f)
            }

            // Opacity is computed before the decrement, so it starts at 0 when placementTime
            // equals totalTime and rises as time runs down; with 0.25 of 1 left it is 0.75.
            gfx.opacity = 1 - (item.placementTime / item.totalTime)

            item.placementTime -= deltaTime
            if (item.placementTime <= 0f) {
                val itemComponent = Mapper.item[it]
                if (itemComponent.item is Coin) {
                    it.add(
                        AutoPickupLootComponent()
                    )
                } else {
                    it.add(
                        PickableLootComponent(false)
                    )
                }

                // Dropping SpawnedItemComponent moves a positioned coin into
                // AutoPickupLootSystem's family, and that system then attaches its own velocity
                // and mover.
                it.remove(VelocityComponent::class.java)
                it.remove(SpawnedItemComponent::class.java)
            }
        }
    }
}
