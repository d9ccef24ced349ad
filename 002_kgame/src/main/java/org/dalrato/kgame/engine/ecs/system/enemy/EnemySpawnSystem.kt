/*
 * Fills the level with enemies once, when the system is added to the engine. The counts come from
 * the selected level's monster settings. Regular monsters get random positions and random types.
 * Mini bosses spawn at a fixed offset from the player start, and bosses at a fixed point. The
 * update method is empty, so adding the system twice would spawn the whole set again.
 */
package org.dalrato.kgame.engine.ecs.system.enemy

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.physics.box2d.World
import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.entity.enemy.BigBadBossEntity
import org.dalrato.kgame.engine.ecs.entity.enemy.DumbZombieEntity
import org.dalrato.kgame.engine.ecs.entity.enemy.SpeedyDumbZombie
import org.dalrato.kgame.engine.ecs.entity.enemy.ZombieBossEntity
import org.dalrato.kgame.engine.ecs.entity.enemy.ZombieEntity
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.world.WorldMapBounds

class EnemySpawnSystem(
    val world: World,
    val selectedLevel: GameLevelComponent,
    val bounds: WorldMapBounds,
) : EntitySystem() {
    override fun addedToEngine(engine: Engine) {
        val monsters = selectedLevel.monsters

        val worldCenter = EngineConfig.Game.playerStartPos + x(16.7f, 9f)
        val worldSize = x(bounds.mapX, bounds.mapY)

        Log.info("Spawning monsters")
        Log.info("Spawning ${monsters.monsters} regular monsters")
        repeat(monsters.monsters) {
            // random position
            val start = worldSize.copy().scl(0.2f)
            // Start is 20% of the map size, and the random part is 0 to 80% of it. Each position
            // therefore lies between 0.2 and 1.0 of each dimension; with mapX = 50, x falls
            // between 10 and 50.
            val random = worldSize.copy().scl(Random.nextFloat(), Random.nextFloat()).scl(0.8f)
            val spawnPosition = start + random

            // This gives 0, 1 or 2 with equal odds, so each of the three zombie types gets about a
            // third of the spawns.
            val rt = (0..2).random()

            when (rt) {
                0 -> engine.addEntity(ZombieEntity(world, spawnPosition))
                1 -> engine.addEntity(DumbZombieEntity(world, spawnPosition))
                in 2..3 -> engine.addEntity(SpeedyDumbZombie(world, spawnPosition))
            }
        }

        Log.info("Spawning ${monsters.miniBosses} mini bosses")
        repeat(monsters.miniBosses) {
            // All mini bosses spawn at the same point.
            engine.addEntity(ZombieBossEntity(world, EngineConfig.Game.playerStartPos + x(15f, 7f)))
        }

        Log.info("Spawning ${monsters.bosses} bosses")
        repeat(monsters.bosses) {
            // All bosses spawn at the same fixed point, whatever the map bounds.
            engine.addEntity(BigBadBossEntity(world, x(10f, 10f)))
        }
    }

    /**
     * No per-frame work happens here; all spawning is done in addedToEngine.
     */
    override fun update(deltaTime: Float) {

    }
}
