/*
 * Covers level systems one at a time, each test adding only the systems it needs to this
 * instance's engine and world. The drops view counts live entities carrying an EquipmentComponent,
 * which covers both loot dropped by DeathSystem and drops built directly as ItemDropEntity.
 * EcsTestKit.use gives every test a fresh GameState, so kill counts start at zero. The pointer
 * tests place the fake pointer and use scaledPointer to turn it into the world position that drops
 * and players are placed against.
 */
package org.dalrato.kgame.engine.ecs

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.Color
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.ecs.EcsTestKit.press
import org.dalrato.kgame.engine.ecs.EcsTestKit.run
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.ArrowMarkerComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.EquipmentComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.LootTableComponent
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.entity.ItemDropEntity
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.DumbZombieEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.ZombieBossEntity
import org.dalrato.kgame.engine.ecs.core.system.DeathSystem
import org.dalrato.kgame.engine.ecs.core.system.GamePauseSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.core.system.ai.LinearMovementAISystem
import org.dalrato.kgame.engine.ecs.core.system.enemy.EnemyRemindingSystem
import org.dalrato.kgame.engine.ecs.core.system.loot.ItemSpawnLocationSystem
import org.dalrato.kgame.engine.ecs.core.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.ecs.core.system.loot.PickupLootSystem
import org.dalrato.kgame.engine.ecs.core.system.scenario.ScenarioBossSystem
import org.dalrato.kgame.engine.ecs.modifier.AddModifierSystem
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.item.Boots
import org.dalrato.kgame.engine.item.LootTable
import org.dalrato.kgame.engine.item.SimpleLootSystem
import org.dalrato.kgame.engine.item.simpleDropTable
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.modifier.RandomItemGenerator
import org.dalrato.kgame.engine.modifier.weaponModifiers
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.world.WorldMapBounds
import org.dalrato.kgame.module.GameWorldModule
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

/**
 * In the level: loot drops and pickup, the power-up picker on level clear, the arrows to the last
 * enemies, and the boss scenario.
 */
class LootAndLevelTest {
    private val world = createWorld()
    private val engine = Engine()
    /**
     * Live view, so each size check reflects drops added or removed in the preceding updates.
     */
    private val drops = engine.getEntitiesFor(Family.all(EquipmentComponent::class.java).get())

    @BeforeEach
    fun setUp() {
        EcsTestKit.use()
    }

    /**
     * Health is set to 0 before the zombie is added, so DeathSystem handles it on the first
     * update. With loot, the table is one the test expects to yield exactly one drop.
     */
    private fun deadZombie(loot: Boolean) = DumbZombieEntity(world, x(4f, 4f)).apply {
        if (loot) add(LootTableComponent(LootTable(SimpleLootSystem(1f, 0f, 3), simpleDropTable)))
        get<HealthComponent>().currentHealth = 0f
    }

    @Test
    fun `a dead monster drops its loot table's items, one without a table nothing, and both count as killed`() {
        engine.addSystem(DeathSystem(world))
        engine.addEntity(deadZombie(loot = false))
        engine.update(1 / 60f)
        assertEquals(0, drops.size())
        // The first zombie has no loot table, yet it still counts: the count is 1 with no drops.
        assertEquals(1, globals.state.monstersKilled)
        engine.addEntity(deadZombie(loot = true))
        engine.update(1 / 60f)
        assertEquals(1, drops.size())
        assertEquals(2, globals.state.monstersKilled)
    }

    @Test
    fun `E on a hovered drop brings it to the player and swaps it with the equipped weapon, which drops`() {
        engine.addSystem(ItemSpawnLocationSystem())
        engine.addSystem(PickupLootSystem())
        engine.addSystem(LinearMovementAISystem())
        engine.addSystem(VelocityPositionSystem())
        val input = EcsTestKit.input
        // The drop is placed exactly under the pointer, with the player 2 units left of it and 1
        // below.
        input.pointAt(8f, 4.5f)
        val at = scaledPointer()
        val inventory = InventoryComponent()
        val starter = inventory.weapon
        // at is reused, so each entity gets its own copy rather than sharing one mutable vector.
        engine.addEntity(PlayerEntity(world, at.copy() + x(-2f, -1f), engine, inventory))
        val found = RandomItemGenerator(weaponModifiers).generateWeapon()
        val drop = ItemDropEntity(found, at.copy())
        engine.addEntity(drop)
        // 90 updates let ItemSpawnLocationSystem run on the new drop. Its position is then put
        // back under the pointer so it is the hovered drop when E is pressed.
        engine.run(1.5f)
        drop.get<PositionComponent>().pos = at.copy()

        engine.press(Keys.E)
        // Moving the pointer to the origin keeps the weapon dropped in exchange from being hovered
        // during the next 180 updates.
        input.pointAt(0f, 0f)
        // Three seconds is 180 updates, in which the movement and velocity systems carry the
        // picked drop to the player.
        engine.run(3f)
        assertSame(found, inventory.weapon)
        assertFalse(drop in engine.entities)
        // The only equipment drop left is the starter weapon that the swap released.
        assertEquals(listOf<Any>(starter), drops.map { it.get<EquipmentComponent>().item })
    }

    @Test
    fun `hovering dropped boots compares them with the equipped boots`() {
        engine.addSystem(ItemSpawnLocationSystem())
        engine.addSystem(PickupLootSystem())
        EcsTestKit.input.pointAt(8f, 4.5f)
        val inventory = InventoryComponent()
        // The equipped boots give a flat 10 health and the dropped ones a flat 30, which sets up
        // the comparison checked below.
        inventory.boots = Boots(Asset.Icon.Boot.starter, "Worn Boots", listOf(Modifier.Health.Flat(10f)))
        engine.addEntity(PlayerEntity(world, x(2f, 2f), engine, inventory))
        val drop = ItemDropEntity(Boots(Asset.Icon.Boot.largeIron, "Healthy Boots", listOf(Modifier.Health.Flat(30f))), scaledPointer())
        engine.addEntity(drop)
        engine.run(1.5f)
        // Put back under the pointer after the spawn-location updates so the drop is hovered for
        // the single update that draws the comparison.
        drop.get<PositionComponent>().pos = scaledPointer()
        engine.update(1 / 60f)
        // the stat line is drawn last: 30 health against 10 is a gain
        assertEquals(Color.GREEN, globals.assetManager[Asset.Font.retron24].color)
    }

    @Test
    fun `clearing the last monster opens the power-up picker once`() {
        // The module adds its own set of systems to the engine, so the test removes one of them
        // before updating.
        val module = GameWorldModule(engine, gameLevelState = GameLevelState())
        // DrawSystem calls LWJGL's GL11 directly, which the headless backend cannot load.
        engine.removeSystem(engine.getSystem(DrawSystem::class.java))
        // 70 updates with the level's monsters still present must not add the picker.
        repeat(70) { module.update(1 / 60f) }
        assertNull(engine.getSystem(AddModifierSystem::class.java), "monsters are left")

        // The live view is copied with toList first, because removing entities changes it while it
        // is being iterated.
        engine.getEntitiesFor(Family.all(MonsterComponent::class.java).get()).toList().forEach(engine::removeEntity)
        // One update after the last monster is gone is enough for the picker to be added.
        module.update(1 / 60f)
        val picker = engine.getSystem(AddModifierSystem::class.java)
        assertNotNull(picker)
        // Ashley replaces a system of the same class, so a second add would show as a new instance.
        repeat(60) { module.update(1 / 60f) }
        assertSame(picker, engine.getSystem(AddModifierSystem::class.java))
        // Removing the picker puts the global speed back from 0.03 to 1 for later tests.
        engine.removeSystem(picker)
    }

    @Test
    fun `the last three enemies get an arrow marker, not before`() {
        engine.addSystem(EnemyRemindingSystem())
        engine.addEntity(PlayerEntity(world, x(5f, 5f), engine))
        // Four zombies at x = 10 to 13, all far from the player at (5, 5).
        val zombies = List(4) { DumbZombieEntity(world, x(10f + it, 10f)) }
        zombies.forEach(engine::addEntity)
        engine.update(1 / 60f)
        // With four enemies left, none carries a marker.
        assertTrue(zombies.none { it.getComponent(ArrowMarkerComponent::class.java) != null })

        engine.removeEntity(zombies[0])
        engine.update(1 / 60f)
        // Once one is removed and the engine has updated, each of the remaining three carries a
        // marker.
        assertTrue(zombies.drop(1).all { it.getComponent(ArrowMarkerComponent::class.java) != null })
    }

    @Test
    fun `the boss scenario pauses the game when the player enters its range`() {
        val pause = GamePauseSystem()
        val death = DeathSystem(world)
        engine.addSystem(pause)
        engine.addSystem(ScenarioBossSystem(WorldMapBounds(40f, 40f, 0f, 0f, 40f, 40f)))
        engine.addSystem(death)
        // The boss at (20, 20) starts far from the player at (5, 5), so the first update must not
        // pause.
        engine.addEntity(ZombieBossEntity(world, x(20f, 20f)))
        val player = PlayerEntity(world, x(5f, 5f), engine)
        engine.addEntity(player)
        engine.update(1 / 60f)
        assertFalse(pause.isPaused, "out of range")

        // Moving the player to (16, 18) brings it within the boss's range. Two updates follow
        // before the pause is checked.
        player.get<PositionComponent>().pos = x(16f, 18f)
        engine.update(1 / 60f)
        engine.update(1 / 60f)
        assertTrue(pause.isPaused)
        // While paused, DeathSystem stops processing but the pause system itself keeps processing.
        assertFalse(death.checkProcessing())
        assertTrue(pause.checkProcessing())
    }
}
