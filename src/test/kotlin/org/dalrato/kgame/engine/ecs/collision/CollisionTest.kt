/*
 * Tests collision handling that runs through Box2D contacts. Each instance gets a zero-gravity
 * world and an engine with Box2dSystem, AttackCollisionResolveSystem and
 * SensorCollisionResolveSystem, so a single update both steps the physics and resolves any hits it
 * produced. EcsTestKit.use runs only once for the class, so globals.state is shared across these
 * tests. That is why damage totals are compared with a value read at the start of each test, not
 * with absolute numbers. The ball and texts helpers build a projectile and collect the floating
 * labels that blocked or dodged hits leave.
 */
package org.dalrato.kgame.engine.ecs.collision

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.EcsTestKit
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import org.dalrato.kgame.engine.ecs.attack.component.skills.ChainComponent
import org.dalrato.kgame.engine.ecs.attack.entity.BallAttackEntity
import org.dalrato.kgame.engine.ecs.collision.component.CollisionComponent
import org.dalrato.kgame.engine.ecs.collision.system.AttackCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.collision.system.Box2dSystem
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.collision.system.CollisionResolveSystem
import org.dalrato.kgame.engine.ecs.collision.system.SensorCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.PlayerAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.SelfExplodeAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.SimpleAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.DummyZombie
import org.dalrato.kgame.engine.ecs.core.entity.enemy.ZombieEntity
import org.dalrato.kgame.engine.ecs.core.system.attack.PlayerAttackSystem
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.ActionType
import org.dalrato.kgame.engine.input.AnimationSpeedModifier
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.BaseAttack
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.util.getOrNull
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/**
 * Box2D contacts through CollisionHandler, resolved by the attack and sensor resolve systems.
 */
class CollisionTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            EcsTestKit.use()
        }
    }

    /**
     * Zero gravity keeps bodies where they are placed. The true argument lets idle bodies sleep.
     */
    private val world = World(Vector2(0f, 0f), true)
    private val engine = Engine().apply {
        addSystem(Box2dSystem(world))
        addSystem(AttackCollisionResolveSystem(world))
        addSystem(SensorCollisionResolveSystem())
    }

    /**
     * A projectile ball starting at `at` and aimed at `target`, with the same BaseAttack in every
     * test.
     */
    private fun ball(at: Vector2, target: Vector2) =
        BallAttackEntity(world, at, target, 5f, baseAttack = BaseAttack(AttackType.Projectile, 35f, 0f, 1f))

    /**
     * The text of every TextLabelComponent currently in the engine, used to count labels such as
     * "BLOCK" before and after a hit.
     */
    private fun texts() = engine.entities.mapNotNull { it.getOrNull<TextLabelComponent>()?.text }

    @Test
    fun `a ball hitting a zombie lowers its health, counts the damage dealt and is removed`() {
        val zombie = DummyZombie(world, x(0f, 0f)).also { engine.addEntity(it) }
        // The ball starts on top of the zombie, so one update is enough for the contact, the
        // damage and the ball's removal.
        val ball = ball(x(0f, 0f), x(1f, 0f)).also { engine.addEntity(it) }
        val dealt = globals.state.damageDealt

        engine.update(1 / 60f)

        val health = zombie.get<HealthComponent>()
        assertTrue(health.currentHealth < health.maxHealth)
        assertTrue(globals.state.damageDealt > dealt)
        assertTrue(ball !in engine.entities)
    }

    @Test
    fun `a blocked or dodged hit shows its text and leaves health untouched`() {
        listOf(
            Modifier.Defense.Block(1f) to "BLOCK",
            Modifier.Defense.Dodge(1f) to "DODGE",
        ).forEach { (defense, text) ->
            val zombie = DummyZombie(world, x(0f, 0f)).apply { add(ModifiersComponent(modifiers = listOf(defense))) }
            engine.addEntity(zombie)
            val health = zombie.get<HealthComponent>()
            // Both chances cap at 0.9, so some hits land: each hit either shows the text and
            // leaves health as it was, or lowers it.
            var avoided = 0
            repeat(20) {
                val before = health.currentHealth
                val textsBefore = texts().count { it == text }
                // The hits push the zombie's body, so each ball starts where the body is now.
                engine.addEntity(ball(zombie.get<DynamicBodyComponent>().body.position.cpy(), x(1f, 0f)))
                engine.update(1 / 60f)
                // Comparing label counts before and after the update tells a new avoided hit apart
                // from labels left by earlier hits.
                if (texts().count { it == text } > textsBefore) {
                    avoided++
                    assertEquals(before, health.currentHealth)
                } else {
                    assertTrue(health.currentHealth < before)
                }
            }
            // With avoidance capped at 0.9, the chance that all 20 hits land is 0.1^20.
            assertTrue(avoided > 0, "no $text in 20 hits")
            // The zombie is removed so the next defense runs on a fresh zombie alone at the
            // origin.
            engine.removeEntity(zombie)
        }
    }

    @Test
    fun `a chained ball hops on to the next monster with one chain less`() {
        engine.addEntity(DummyZombie(world, x(0f, 0f)))
        engine.addEntity(DummyZombie(world, x(3f, 0f)))
        // Two zombies sit at x = 0 and x = 3. The ball starts on the first one and carries two
        // chains.
        val ball = ball(x(0f, 0f), x(1f, 0f)).apply { add(ChainComponent(2)) }
        engine.addEntity(ball)

        engine.update(1 / 60f)

        val hops = engine.entities.filterIsInstance<BallAttackEntity>()
        // Exactly one ball remains after the update, so the original is gone and a single new ball
        // replaced it. That ball has one chain and moves in +x, toward the zombie at x = 3.
        assertEquals(1, hops.size)
        assertEquals(1, hops.single().get<ChainComponent>().chains)
        assertTrue(hops.single().get<VelocityComponent>().speed.x > 0f)
    }

    @Test
    fun `an explosion hurts the player, but not while the player dodges`() {
        val player = PlayerEntity(world, x(0f, 0f), engine).also { engine.addEntity(it) }
        val health = player.get<HealthComponent>()
        // The mask bits on the player's first fixture show which collision group the player is in,
        // dodging or not.
        val fixture = player.get<DynamicBodyComponent>().body.fixtureList.first()
        val animation = player.get<DynamicAnimationComponent>().dynamicAnimation

        animation.queueAction(ActionType.Dodge(x(1f, 0f)))
        // Queuing the dodge switches the filter at once, before any engine update.
        assertEquals(CollisionGroup.PLAYER_DODGE.maskBits, fixture.filterData.maskBits)
        val dodged = SelfExplodeAttackEntity(world, x(0f, 0f), 1f).also { engine.addEntity(it) }
        engine.update(1 / 60f)
        // The explosion at the player's position leaves health at the maximum while the dodge
        // filter is in place.
        assertEquals(health.maxHealth, health.currentHealth)
        engine.removeEntity(dodged)

        // The dodge animation ends and hands over to Idle, which puts the player filter back.
        animation.update(2f, AnimationSpeedModifier())
        assertEquals(CollisionGroup.PLAYER.maskBits, fixture.filterData.maskBits)
        val taken = globals.state.damageTaken
        engine.addEntity(SelfExplodeAttackEntity(world, x(0f, 0f), 1f))
        engine.update(1 / 60f)
        // After the filter is restored, the same explosion costs exactly 35 health and raises
        // damageTaken by 35 from its earlier value.
        assertEquals(health.maxHealth - 35f, health.currentHealth)
        assertEquals(taken + 35, globals.state.damageTaken)
    }

    @Test
    fun `a dodge away from the origin heads the way the keys point`() {
        // The player is placed far from the origin, so the dodge direction cannot come from its
        // position.
        val player = PlayerEntity(world, x(50f, 50f), engine).also { engine.addEntity(it) }
        val animation = player.get<DynamicAnimationComponent>().dynamicAnimation
        // D and SPACE are held for one animation update only. The result must be a Dodge with
        // positive x speed and zero y speed.
        EcsTestKit.input.keys = setOf(Input.Keys.D, Input.Keys.SPACE)
        animation.update(1 / 60f, AnimationSpeedModifier())
        EcsTestKit.input.keys = setOf()
        assertIs<ActionType.Dodge>(animation.action())
        val speed = player.get<VelocityComponent>().speed
        assertTrue(speed.x > 0f && speed.y == 0f, "dodge speed $speed")
    }

    @Test
    fun `a fireball hit on a zombie costs its damage once and counts as dealt`() {
        // A separate engine with only CollisionResolveSystem: the collision is attached by hand as
        // a CollisionComponent, so no Box2D step is involved.
        val plain = Engine().apply { addSystem(CollisionResolveSystem()) }
        val zombie = ZombieEntity(world, x(20f, 20f)).also { plain.addEntity(it) }
        val fireball = SimpleAttackEntity(world, x(20f, 20f), x(21f, 20f), 1f).also { plain.addEntity(it) }
        val dealt = globals.state.damageDealt
        zombie.add(CollisionComponent(fireball))
        plain.update(1 / 60f)
        // The zombie starts at 90 health and ends at 55 after one update, so the 35 damage is
        // applied once.
        assertEquals(90f - 35f, zombie.get<HealthComponent>().currentHealth)
        assertEquals(dealt + 35, globals.state.damageDealt)
    }

    @Test
    fun `two projectiles fire two balls`() {
        engine.addSystem(PlayerAttackSystem(world))
        // One AdditionalProjectile on top of the base projectile gives two balls from a single
        // attack entity after one update.
        val attack = BaseAttack(AttackType.Projectile, 35f, 0f, 1f, modifiers = listOf(Modifier.Attack.AdditionalProjectile(1)))
        engine.addEntity(PlayerAttackEntity(attack, ModifiersComponent(), x(0f, 0f), x(5f, 0f)))
        engine.update(1 / 60f)
        assertEquals(2, engine.entities.filterIsInstance<BallAttackEntity>().size)
    }
}
