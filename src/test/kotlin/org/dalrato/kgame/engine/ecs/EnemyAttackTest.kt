/*
 * Runs a player and dumb zombies through Box2dSystem and AttackPlayerSystem in one world and
 * engine. It counts attacks as entities carrying a SensorBodyComponent. A zombie half a unit from
 * the player must produce exactly one attack within 12 updates and lose 35 of its own health. A
 * zombie five units away must produce none in 30 updates and leave the player at full health.
 */
package org.dalrato.kgame.engine.ecs

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Family
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.ecs.EcsTestKit.run
import org.dalrato.kgame.engine.ecs.collision.system.Box2dSystem
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.DumbZombieEntity
import org.dalrato.kgame.engine.ecs.core.system.attack.AttackPlayerSystem
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.get
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

/**
 * A zombie attacks the player through AttackPlayerSystem; CollisionTest covers how its explosion
 * hurts the player.
 */
class EnemyAttackTest {
    private val world = createWorld()
    private val engine = Engine()
    /**
     * Live Ashley view, created before any entity is added, so its size reflects attacks spawned
     * during the updates.
     */
    private val attacks = engine.getEntitiesFor(Family.all(SensorBodyComponent::class.java).get())

    @BeforeEach
    fun setUp() {
        EcsTestKit.use()
        engine.addSystem(Box2dSystem(world))
        engine.addSystem(AttackPlayerSystem(world))
    }

    @Test
    fun `a zombie in range explodes`() {
        engine.addEntity(PlayerEntity(world, x(3f, 3f), engine))
        val zombie = DumbZombieEntity(world, x(3.5f, 3f)).also { engine.addEntity(it) }
        val zombieHealth = zombie.get<HealthComponent>().currentHealth
        // run(0.2f) is (0.2 × 60).toInt() = 12 updates of a 60th of a second.
        engine.run(0.2f)
        assertEquals(1, attacks.size())
        // The zombie's health is read before the run, so the expected value is that reading minus
        // exactly 35.
        assertEquals(zombieHealth - 35f, zombie.get<HealthComponent>().currentHealth, "exploding costs the zombie 35")
    }

    @Test
    fun `a zombie out of range does not attack`() {
        val player = PlayerEntity(world, x(3f, 3f), engine).also { engine.addEntity(it) }
        engine.addEntity(DumbZombieEntity(world, x(8f, 3f)))
        // 0.5 seconds is 30 updates with the zombie five units from the player.
        engine.run(0.5f)
        assertEquals(0, attacks.size())
        assertEquals(player.get<HealthComponent>().maxHealth, player.get<HealthComponent>().currentHealth)
    }
}
