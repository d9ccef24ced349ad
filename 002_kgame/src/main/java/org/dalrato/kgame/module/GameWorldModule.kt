/*
 * Builds and runs one playable level as a game module. setup starts the music, generates a
 * WorldMap for the selected level's area and populates the engine and Box2D world from it. It then
 * spawns the player, registers the ECS systems in a fixed order and drops loot and debug items at
 * the start position. update advances the whole engine inside one profiling block. nextState polls
 * keys to leave for level selection or to restart, and the same GameState object is handed to the
 * next module in both cases.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.component.enemy.ModifiersComponent
import org.dalrato.kgame.engine.ecs.component.enemy.ModifiersComponentEvent
import org.dalrato.kgame.engine.ecs.component.loot.LootTableComponent
import org.dalrato.kgame.engine.ecs.entity.ItemDropEntity
import org.dalrato.kgame.engine.ecs.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.system.DeathSystem
import org.dalrato.kgame.engine.ecs.system.DelayAddEntitySystem
import org.dalrato.kgame.engine.ecs.system.FixedDurationSystem
import org.dalrato.kgame.engine.ecs.system.GamePauseSystem
import org.dalrato.kgame.engine.ecs.system.ai.AStarPathfindingSystem
import org.dalrato.kgame.engine.ecs.system.ai.LinearMovementAISystem
import org.dalrato.kgame.engine.ecs.system.attack.AttackPlayerSystem
import org.dalrato.kgame.engine.ecs.system.attack.PlayerAttackSystem
import org.dalrato.kgame.engine.ecs.system.debug.CameraDebugSystem
import org.dalrato.kgame.engine.ecs.system.debug.ControllerSchemeSystem
import org.dalrato.kgame.engine.ecs.system.debug.DebugControlSystem
import org.dalrato.kgame.engine.ecs.system.debug.ProfilerSystem
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.ecs.system.enemy.BossHealthBarSystem
import org.dalrato.kgame.engine.ecs.system.enemy.EnemySpawnSystem
import org.dalrato.kgame.engine.ecs.system.enemy.PointToEnemySystem
import org.dalrato.kgame.engine.ecs.system.graphics.AnimationSystem
import org.dalrato.kgame.engine.ecs.system.graphics.BackgroundTilesSystem
import org.dalrato.kgame.engine.ecs.system.graphics.CameraSystem
import org.dalrato.kgame.engine.ecs.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.system.graphics.DynamicShadowSystem
import org.dalrato.kgame.engine.ecs.system.graphics.LightSystem
import org.dalrato.kgame.engine.ecs.system.graphics.UpdateAnimationStateSystem
import org.dalrato.kgame.engine.ecs.system.graphics.effect.WeatherSystem
import org.dalrato.kgame.engine.ecs.system.loot.AutoPickupLootSystem
import org.dalrato.kgame.engine.ecs.system.loot.BlindSystem
import org.dalrato.kgame.engine.ecs.system.loot.ItemSpawnLocationSystem
import org.dalrato.kgame.engine.ecs.system.loot.PickupLootSystem
import org.dalrato.kgame.engine.ecs.system.physics.Box2dSystem
import org.dalrato.kgame.engine.ecs.system.physics.CollisionResolveSystem
import org.dalrato.kgame.engine.ecs.system.physics.SensorCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.ecs.system.player.InventorySystem
import org.dalrato.kgame.engine.ecs.system.player.PlayerInputSystem
import org.dalrato.kgame.engine.ecs.system.player.PlayerPositionBoundSystem
import org.dalrato.kgame.engine.ecs.system.scenario.ScenarioBossSystem
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.item.Equipment
import org.dalrato.kgame.engine.item.EquipmentSlot
import org.dalrato.kgame.engine.item.LootTable
import org.dalrato.kgame.engine.item.SimpleLootSystem
import org.dalrato.kgame.engine.item.bigTable
import org.dalrato.kgame.engine.logTimed
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.ItemModifier
import org.dalrato.kgame.engine.modifier.ItemModifiers
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.state.GameState
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName
import org.dalrato.kgame.engine.world.WorldMap
import org.dalrato.kgame.engine.world.bounds

/**
 * Each default builds a fresh Engine, Box2D world or GameState. The restart path in nextState
 * passes only a new Engine and the existing gameState, so it gets a newly created world from the
 * default here.
 */
class GameWorldModule(
    override val engine: Engine = Engine(),
    private val world: World = createWorld().also { Log.debug("GameWorldModule Loaded World") },
    private val gameState: GameState = GameState(),
): GameModule {
    // Read from globals once when the module is constructed. addEntities uses this field for the
    // item icons, while setup fetches the music through globals directly.
    private val assetManager: AssetManager = globals.assetManager

    override fun setup() {
        // The volume is the product of the two config factors; for example, MUSIC 0.5 and MASTER
        // 0.8 give 0.4.
        globals.assetManager.get<Music>(Asset.Music.main).apply {
            play()
            volume = EngineConfig.Volume.MUSIC * EngineConfig.Volume.MASTER
        }
        // gridSize is later turned into worldBounds, which the camera, enemy spawner, boss
        // scenario and player bound system all share.
        val gridSize = gameState.selectedLevel.area
        // Zoom is reset to 1 on every setup, so a debug zoom left over from an earlier module does
        // not carry over. It is only changed again below when ZOOM_OUT_DEBUG is on.
        globals.drawGfx.camera.zoom = 1f

        Log.info("Engine entities at start: ${engine.entities.size()}")

        // logTimed returns the block's result, so mapGenerator is the generated WorldMap. The same
        // map feeds populateGameWorld here and BackgroundTilesSystem below.
        val mapGenerator = logTimed("generating world") {
            WorldMap(
                areaSize = gameState.selectedLevel.area,
                biggestMonsterDimension = 3f
            )
        }

        logTimed("Populating game world with asset groups") {
            populateGameWorld(engine, world, mapGenerator)
        }
        if (EngineConfig.Debug.ZOOM_OUT_DEBUG) {
            globals.drawGfx.camera.zoom = EngineConfig.Debug.DEBUG_CAMERA_ZOOM
        }
        // This sets a shared config value to (3, 3). It must happen before PlayerEntity,
        // CameraSystem and addEntities read it, and any other reader of playerStartPos sees (3, 3)
        // after setup.
        EngineConfig.Game.playerStartPos = 3f x 3f

        // One instance is both added to the engine and handed to DrawSystem, so drawing works with
        // the same pause system that the engine updates.
        val mainGamePauseSystem = GamePauseSystem()
        val worldBounds = bounds(gridSize)

        Log.info("Adding event listeners")
        // The listener is registered before the player and the item drops are added, so it is
        // notified when they are added if they carry a ModifiersComponent. Entities already added
        // by populateGameWorld were added before this call.
        addEventListeners()
        Log.info("Done adding listeners")

        // The player entity is kept in a variable because LightSystem needs a direct reference to
        // it.
        val playerEntity = PlayerEntity(world, EngineConfig.Game.playerStartPos, engine).also {
            engine.addEntity(it)
        }

        // Ashley runs systems by priority. Where priorities are equal, the order of these
        // addSystem calls is the per-frame update order, so reordering lines can change when
        // physics, collision resolution, drawing and input happen relative to each other.
        engine.apply {
            addSystem(mainGamePauseSystem)
            addSystem(Box2dSystem(world))
            addSystem(SensorCollisionResolveSystem()) // todo why does sensor collision need to come before normal collision resolve?
            addSystem(CollisionResolveSystem())
            addSystem(FixedDurationSystem())
            addSystem(BackgroundTilesSystem(mapGenerator))
            addSystem(DrawSystem(mainGamePauseSystem))
            addSystem(VelocityPositionSystem())
            addSystem(DeathSystem(world))
            addSystem(CameraSystem(EngineConfig.Game.playerStartPos, worldBounds))
            addSystem(AnimationSystem())
            addSystem(DynamicShadowSystem())
            addSystem(UpdateAnimationStateSystem())
            addSystem(WeatherSystem())
            addSystem(LightSystem(engine, world, playerEntity))
            addSystem(EnemySpawnSystem(world, gameState.selectedLevel, worldBounds))
            addSystem(ScenarioBossSystem(worldBounds))
            addSystem(LinearMovementAISystem())
            addSystem(DelayAddEntitySystem())
            addSystem(InventorySystem())
            addSystem(AutoPickupLootSystem())
            addSystem(PickupLootSystem())
            addSystem(ItemSpawnLocationSystem())
            addSystem(BlindSystem())
            addSystem(AttackPlayerSystem(world))
            addSystem(PlayerAttackSystem(world))
            addSystem(ControllerSchemeSystem())
            addSystem(PlayerPositionBoundSystem(worldBounds))
            addSystem(PointToEnemySystem())
            addSystem(CameraDebugSystem())
            addSystem(BossHealthBarSystem())
            addSystem(AStarPathfindingSystem(world, gameState.selectedLevel.area.areaSize))
            addSystem(DebugControlSystem(world))
            addSystem(ProfilerSystem())
            addSystem(PlayerInputSystem(world))
            Log.debug("GameWorldModule Systems loaded")
            // Loot and debug drops are added only after every system is registered.
            addEntities()
            Log.debug("GameWorldModule Entities added")
            Log.info("Engine entities after systems added: ${this.entities.size()}")
        }
    }

    // The family matches every entity that has a ModifiersComponent. Ashley calls the
    // ModifiersComponentEvent listener when such entities are added to or removed from this
    // engine.
    private fun addEventListeners() {
        engine.addEntityListener(Family.all(ModifiersComponent::class.java).get(), ModifiersComponentEvent())
    }

    // Entities are removed first, then the Box2D world is disposed. Systems and entity listeners
    // stay attached to this module's engine.
    override fun teardown() {
        engine.removeAllEntities()
        world.dispose()
    }

    // One loot table is rolled and each generated item is dropped at the start position. After
    // that, three fixed debug items are placed around the start. Each drop gets copy() of
    // playerStartPos rather than the shared vector itself.
    fun addEntities() {
        LootTableComponent(LootTable(SimpleLootSystem(1f, 1f, 3), bigTable))
            .lootTable.generateItems()
            .forEach {
                engine.addEntity(
                    ItemDropEntity(
                        it.item,
                        EngineConfig.Game.playerStartPos.copy()
                    )
                )
            }
        // All six entries of the first debug weapon are attack or damage modifiers: 4 additional
        // projectiles, a duration of 2.9, attack speed 1.5, flat damage 30, spread 3 and parallel
        // spacing 0.02.
        val weaponModifiers = ItemModifiers(
            chance = 1f,
            threshold = 99,
            listOf(
                ItemModifier("", "", Modifier.Attack.AdditionalProjectile(4), 1f, 5),
                ItemModifier("", "", Modifier.Attack.Duration(2.9f), 1f, 5),
                ItemModifier("", "", Modifier.Attack.AttackSpeed(1.5f), 1f, 5),
                ItemModifier("", "", Modifier.Damage.Flat(30f), 1f, 5),
                ItemModifier("", "", Modifier.Attack.Spread(3f), 1f, 5),
                ItemModifier("", "", Modifier.Attack.ParallelSpacing(.02f), 1f, 5),
            )
        )
        // Compared with the first weapon, this one has 24 extra projectiles, a shorter duration,
        // higher attack speed, lower flat damage and a wider spread. It also adds a flat speed
        // modifier of -0.5.
        val secondWeaponModifiers = ItemModifiers(
            chance = 1f,
            threshold = 99,
            listOf(
                ItemModifier("", "", Modifier.Attack.AdditionalProjectile(24), 1f, 5),
                ItemModifier("", "", Modifier.Attack.Duration(1.5f), 1f, 5),
                ItemModifier("", "", Modifier.Attack.AttackSpeed(3f), 1f, 5),
                ItemModifier("", "", Modifier.Damage.Flat(20f), 1f, 5),
                ItemModifier("", "", Modifier.Attack.Spread(7f), 1f, 5),
                ItemModifier("", "", Modifier.Attack.ParallelSpacing(.02f), 1f, 5),
                ItemModifier("", "", Modifier.Speed.Flat(-0.5f), 1f, 1)
            )
        )
        val bootsModifiers = ItemModifiers(
            chance = 1f,
            threshold = 99,
            listOf(
                ItemModifier("", "", Modifier.Speed.Increase(1f), 1f, 5),
            )
        )
        // The icons come from the asset manager, so these asset entries must already be loaded
        // when addEntities runs.
        val debugWeapon = Equipment(assetManager.get<TextureRegion>(Asset.Icon.Weapon.weapon05), EquipmentSlot.WEAPON, weaponModifiers, "Debug Weapon")
        val secondDebugWeapon = Equipment(assetManager.get<TextureRegion>(Asset.Icon.Weapon.weapon10), EquipmentSlot.WEAPON, secondWeaponModifiers, "Debug Weapon")
        val debugBoots = Equipment(assetManager.get<TextureRegion>(Asset.Icon.Boot.ofSpeed), EquipmentSlot.BOOTS, bootsModifiers, "Debug Boots")
        // With the start at (3, 3), the second weapon lands at (1, 3), two units to the left of
        // the player.
        engine.addEntity(
            ItemDropEntity(
                item = secondDebugWeapon,
                location = EngineConfig.Game.playerStartPos.copy() + Vector2(-2f, 0f)
            )
        )
        // The first debug weapon sits at (3, 3), the same spot as the player and the rolled loot.
        engine.addEntity(
            ItemDropEntity(
                item = debugWeapon,
                location = EngineConfig.Game.playerStartPos.copy()
            )
        )
        // The boots land at (3, 1), two units below the start.
        engine.addEntity(
            ItemDropEntity(
                item = debugBoots,
                location = EngineConfig.Game.playerStartPos.copy() + Vector2(0f, -2f)
            )
        )
    }

    // Every system's update for this frame runs inside a single profile call tagged GLOBAL.
    override fun update(delta: Float) {
        profile(engine, ProfilerName.GLOBAL) {
            engine.update(delta)
        }
    }

    // T is checked before R, so if both keys are pressed in the same frame, the level is finished
    // and level select wins. Returning this keeps the current module running.
    override fun nextState(): GameModule {
        if (Gdx.input.isKeyJustPressed(Input.Keys.T)) {
            // The level is marked finished on the shared GameState before leaving, so
            // LevelSelectModule receives that flag set.
            gameState.selectedLevel.finished = true
            return LevelSelectModule(
                Engine(),
                gameState
            )
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.R)) {
            // A restart keeps the same GameState, and so the same selected level. The world and
            // map are rebuilt when the new module's setup runs.
            return GameWorldModule(
                engine = Engine(),
                gameState = gameState
            )
        }
        return this
    }
}
