/*
 * Places every monster for the selected level once, when the system is added to the engine; update
 * does nothing. Regular monsters get random positions inside the map bounds. Mini bosses are
 * placed at an offset from the player start position, and bosses at a fixed point.
 */
package org.dalrato.kgame.engine.ecs.core.system.enemy

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.physics.box2d.World
import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.core.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.core.entity.enemy.BigBadBossEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.DumbZombieEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.SpeedyDumbZombie
import org.dalrato.kgame.engine.ecs.core.entity.enemy.ZombieBossEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.ZombieEntity
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.world.WorldMapBounds

class EnemySpawnSystem(
    val world: World,
    val selectedLevel: GameLevelComponent,
    val bounds: WorldMapBounds
) : EntitySystem() {

    override fun addedToEngine(engine: Engine) {
        val monsters = selectedLevel.monsters
        val worldSize = x(bounds.mapX, bounds.mapY)
        Log.info("Spawning monsters")
        Log.info("Spawning ${monsters.monsters} regular monsters")
        repeat(monsters.monsters) {
            // scl changes its vector in place, so both scalings are applied to copies and
            // worldSize stays unchanged for the next iteration.
            val outOfBoundsVec = worldSize.copy().scl(0.2f)
            val dynamicBoundsVec = worldSize.copy().scl(Random.nextFloat(), Random.nextFloat()).scl(0.8f)

            // Each axis lands between 20% and 100% of the map size. With mapX 50, x runs from 10
            // (random 0) up to just under 50 (random near 1).
            val spawnPosition = outOfBoundsVec + dynamicBoundsVec
            // (0..2).random() picks 0, 1 or 2 with equal chance, so each of the three zombie types
            // makes up about a third of the regular monsters.
            when ((0..2).random()) {
                0 -> engine.addEntity(ZombieEntity(world, spawnPosition))
                1 -> engine.addEntity(DumbZombieEntity(world, spawnPosition))
                2,3 -> engine.addEntity(SpeedyDumbZombie(world, spawnPosition))
            }
        }

        Log.info("Spawning ${monsters.miniBosses} mini bosses")
        repeat(monsters.miniBosses) {
            // Every mini boss gets the same spot: playerStartPos plus (15, 7).
            engine.addEntity(ZombieBossEntity(world, EngineConfig.Game.playerStartPos + x(15f,7f)))
        }

        Log.info("Spawning ${monsters.bosses} bosses")
        repeat(monsters.bosses) {
            engine.addEntity(BigBadBossEntity(world, x(10f,10f)))
        }
    }

    override fun update(deltaTime: Float) {}
}
