/*
 * Moves freshly spawned equipment items during their placement phase and then turns them into
 * pickable loot. An item without a velocity gets a random direction at speed 0.1, and after that
 * its speed shrinks by 10% on each update. Its sprite opacity follows placementTime over
 * totalTime. When placementTime runs out, the item gains a PickableLootComponent and loses its
 * velocity and its SpawnedItemComponent, which also drops it from this system's family.
 */
package org.dalrato.kgame.engine.ecs.core.system.loot

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.EquipmentComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.PickableLootComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.SpawnedItemComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.MapperNullable
import org.dalrato.kgame.engine.math.lerp
import kotlin.random.Random

class ItemSpawnLocationSystem : EntitySystem() {
    private lateinit var loot: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        loot = engine.getEntitiesFor(
            Family.all(
                SpawnedItemComponent::class.java,
                EquipmentComponent::class.java,
                PositionComponent::class.java
            ).get()
        )
    }

    override fun update(deltaTime: Float) {
        for (entity in loot) {
            val spawnedItem = Mapper.spawnedItem.get(entity)
            val velocity = MapperNullable.velocity.get(entity)
            // The sprite gfx component is not part of the family, so every matched entity is
            // expected to carry one.
            val gfx = Mapper.spriteGfx.get(entity)
            if (velocity == null) {
                val xr = lerp(Random.nextFloat(), -0.5f, 0.5f)
                val yr = lerp(Random.nextFloat(), -0.5f, 0.5f)
                // nor then scl fixes the length at 0.1: (0.3, -0.4) becomes (0.6, -0.8), then
                // (0.06, -0.08).
                val vector = Vector2(xr, yr).nor().scl(0.1f)
                entity.add(VelocityComponent(vector))
            } else {
                // The decay happens per update and is not scaled by deltaTime: after ten updates a
                // speed of 0.1 is about 0.035.
                velocity.speed.scl(0.9f)
            }
            // Opacity uses the time left before this frame's decrement; with totalTime 2 and
            // placementTime 1.5 it is 0.25, and it rises toward 1 as the time runs out.
            gfx.opacity = 1 - (spawnedItem.placementTime / spawnedItem.totalTime)
            spawnedItem.placementTime -= deltaTime
            if (spawnedItem.placementTime <= 0f) {
                entity.add(PickableLootComponent())
                entity.remove(VelocityComponent::class.java)
                entity.remove(SpawnedItemComponent::class.java)
            }
        }
    }
}
