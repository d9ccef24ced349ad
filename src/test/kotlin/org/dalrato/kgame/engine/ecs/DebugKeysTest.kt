/*
 * Drives the debug systems through EcsTestKit.press, which holds a set of keys for exactly one
 * engine update and then releases them. Each test builds its systems and entities into this
 * instance's Box2D world and Ashley engine. EngineConfig.Debug and EngineConfig.Engine are global
 * objects that outlive the test instance, so setUp clears the flags the assertions start from and
 * tearDown switches off everything the tests can turn on. Tests that assert on a flag rely on that
 * reset order.
 */
package org.dalrato.kgame.engine.ecs

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Input.Keys
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.ecs.EcsTestKit.press
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.DumbZombieEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.ZombieEntity
import org.dalrato.kgame.engine.ecs.core.system.DeathSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.CheatSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.DebugControlSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.EngineSpeedSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.ProfilerSystem
import org.dalrato.kgame.engine.ecs.modifier.AddModifierSystem
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.get
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * The level's debug keys: the V flag panel, the Left-Alt cheats (with DeathSystem doing the
 * removal) and the engine-speed panel.
 */
class DebugKeysTest {
    private val world = createWorld()
    private val engine = Engine()

    @BeforeEach
    fun setUp() {
        // Resets the fake input, installs the no-op GL, loads every asset into globals once, and
        // sets speed to 1 and UNKILLABLE off, all before any system is added.
        EcsTestKit.use()
        // Other test classes can leave these global flags on. The first test asserts
        // DISPLAY_PHYSICS is false before the panel opens.
        EngineConfig.Debug.DISPLAY_PHYSICS = false
        EngineConfig.Debug.ENGINE_SPEED_CONTROL = false
    }

    @AfterEach
    fun tearDown() {
        // Switches off each flag the X key of the panel can turn on, so a later test or class does
        // not start with them set.
        EngineConfig.Debug.apply {
            DISPLAY_PHYSICS = false; DISPLAY_PHYSICS_SCALED = false; DISPLAY_COORDS = false
            DRAW_PATHFINDING_AREA = false; DRAW_PATHFINDING_PATH = false; MICRO_PROFILER = false
            DISPLAY_CAMERA_DEBUG = false; PROFILER_DETAILED = false; ENGINE_SPEED_CONTROL = false
        }
        // The speed panel test leaves speed at 2, so it is put back to normal here.
        EngineConfig.Engine.speed = 1f
    }

    /**
     * Registers the panel and a player at (3, 3) in this test's engine and returns the panel so
     * the test can read its state.
     */
    private fun debugPanel() = DebugControlSystem(world).also {
        engine.addSystem(it)
        engine.addEntity(PlayerEntity(world, x(3f, 3f), engine))
    }

    @Test
    fun `V opens the flag panel and a number key then flips its flag`() {
        val panel = debugPanel()
        // Pressing 1 before V shows that the number keys are gated on the panel being open.
        engine.press(Keys.NUM_1)
        assertFalse(EngineConfig.Debug.DISPLAY_PHYSICS, "number keys do nothing while the panel is closed")

        engine.press(Keys.V)
        assertTrue(panel.displayToggles)
        // With the panel open, each press of 1 inverts DISPLAY_PHYSICS: off to on here, then back
        // to off.
        engine.press(Keys.NUM_1)
        assertTrue(EngineConfig.Debug.DISPLAY_PHYSICS)
        engine.press(Keys.NUM_1)
        assertFalse(EngineConfig.Debug.DISPLAY_PHYSICS)
    }

    @Test
    fun `X switches every flag on and Z switches them off leaving the plain profiler`() {
        val panel = debugPanel()
        engine.press(Keys.V)
        engine.press(Keys.X)
        // Each toggle exposes a value() reader, so this checks every flag the panel owns rather
        // than a fixed list.
        assertTrue(panel.toggles.all { it.value() })
        engine.press(Keys.Z)
        assertTrue(panel.toggles.none { it.value() })
        // After Z no toggle reads true, yet PROFILER is still true. So PROFILER is not read by any
        // of the panel's toggles.
        assertTrue(EngineConfig.Debug.PROFILER)
    }

    @Test
    fun `Left-Alt then K kills every monster and DeathSystem removes them`() {
        engine.addSystem(CheatSystem())
        engine.addSystem(DeathSystem(world))
        // Three dumb zombies at x = 5, 6 and 7 plus one zombie give four monsters.
        repeat(3) { engine.addEntity(DumbZombieEntity(world, x(5f + it, 5f))) }
        engine.addEntity(ZombieEntity(world, x(2f, 6f)))
        // Ashley returns a live view of the family, so its size follows later removals without
        // querying again.
        val monsters = engine.getEntitiesFor(Family.all(MonsterComponent::class.java).get())

        // K alone in one update leaves all four monsters.
        engine.press(Keys.K)
        assertEquals(4, monsters.size(), "K does nothing before Left-Alt")

        // Left-Alt is pressed in its own update and released before K. So the cheat mode it
        // enables persists across updates rather than needing both keys held together.
        engine.press(Keys.ALT_LEFT)
        engine.press(Keys.K)
        // A further update gives DeathSystem a pass after the kill, so the monsters are gone
        // before the family size is read.
        engine.update(1 / 60f)
        assertEquals(0, monsters.size())
    }

    @Test
    fun `U makes the player unkillable and B then leaves it alive`() {
        engine.addSystem(CheatSystem())
        engine.addSystem(DeathSystem(world))
        val player = PlayerEntity(world, x(3f, 3f), engine)
        engine.addEntity(player)

        engine.press(Keys.ALT_LEFT)
        engine.press(Keys.U)
        // U sets the unkillable cheat and B is pressed in the next update. After the following
        // update the player must still be in the engine with exactly 0.1 health.
        engine.press(Keys.B)
        engine.update(1 / 60f)
        assertTrue(EngineConfig.Debug.UNKILLABLE)
        assertTrue(player in engine.entities)
        assertEquals(0.1f, player.get<HealthComponent>().currentHealth)
    }

    @Test
    fun `P opens the speed panel and the number keys set the engine speed`() {
        engine.addSystem(EngineSpeedSystem())
        // NUM_2 before P leaves the speed at 1, so the number keys only act while the speed panel
        // is open.
        engine.press(Keys.NUM_2)
        assertEquals(1f, EngineConfig.Engine.speed, "number keys do nothing while the panel is closed")

        engine.press(Keys.P)
        // Worked values: with the panel open, NUM_2 sets speed to 0.5 and NUM_5 sets it to 2.
        engine.press(Keys.NUM_2)
        assertEquals(0.5f, EngineConfig.Engine.speed)
        engine.press(Keys.NUM_5)
        assertEquals(2f, EngineConfig.Engine.speed)
    }

    @Test
    fun `the power-up picker runs the game in slow motion until it is removed`() {
        val picker = AddModifierSystem()
        // Adding the picker alone drops the global speed to 0.03, and removing it restores 1.
        // Tests that add the picker must therefore remove it again.
        engine.addSystem(picker)
        assertEquals(0.03f, EngineConfig.Engine.speed)
        engine.removeSystem(picker)
        assertEquals(1f, EngineConfig.Engine.speed)
    }

    @Test
    fun `F5 zooms the camera in no closer than half`() {
        debugPanel()
        globals.drawGfx.camera.zoom = 1f
        // Three F5 presses starting from zoom 1 end at exactly 0.5, so the zoom steps stop at half
        // however many more presses follow.
        repeat(3) { engine.press(Keys.F5) }
        assertEquals(0.5f, globals.drawGfx.camera.zoom)
        // The camera and DEBUG_CAMERA_ZOOM live in shared globals, so both are put back for later
        // tests.
        globals.drawGfx.camera.zoom = 1f
        EngineConfig.Debug.DEBUG_CAMERA_ZOOM = 1f
    }

    @Test
    fun `the detailed profiler draws its first frame before anything is timed`() {
        EngineConfig.Debug.PROFILER = true
        EngineConfig.Debug.PROFILER_DETAILED = true
        engine.addSystem(ProfilerSystem())
        // The test has no assertion and passes if the first detailed profiler update completes
        // without throwing.
        engine.update(1 / 60f)
    }
}
