/*
 * Builds and runs one playable level: the constructor resets shared state, starts the music,
 * generates the map, registers the entity listener and every ECS system, then adds loot and the
 * player. Each frame, update advances the engine and handles the settings overlay, pausing and the
 * modifier-choice screen. nextState is polled for the next module, either a fade to level select,
 * a fade to the summary, a restart, or this same module. The top-level helpers match strings to
 * tags and scatter area templates across the map's free grid cells, placing the largest templates
 * first.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.logTimed
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import org.dalrato.kgame.engine.ecs.attack.system.ProjectileAttackSystem
import org.dalrato.kgame.engine.ecs.collision.system.AreaCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.collision.system.AttackCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.collision.system.Box2dSystem
import org.dalrato.kgame.engine.ecs.collision.system.SensorCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.LootTableComponent
import org.dalrato.kgame.engine.ecs.core.entity.ItemDropEntity
import org.dalrato.kgame.engine.ecs.core.entity.PauseEntity
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.system.DeathSystem
import org.dalrato.kgame.engine.ecs.core.system.DelayAddEntitySystem
import org.dalrato.kgame.engine.ecs.core.system.FixedDurationSystem
import org.dalrato.kgame.engine.ecs.core.system.GamePauseSystem
import org.dalrato.kgame.engine.ecs.core.system.MoveGfxToTargetSystem
import org.dalrato.kgame.engine.ecs.core.system.ai.AStarPathfindingSystem
import org.dalrato.kgame.engine.ecs.core.system.ai.LinearMovementAISystem
import org.dalrato.kgame.engine.ecs.core.system.attack.AttackPlayerSystem
import org.dalrato.kgame.engine.ecs.core.system.attack.PlayerAttackSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.CameraDebugSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.CheatSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.ControllerSchemeSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.DebugControlSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.EngineSpeedSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.ProfilerSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.ecs.core.system.enemy.BossHealthBarSystem
import org.dalrato.kgame.engine.ecs.core.system.enemy.EnemyRemindingSystem
import org.dalrato.kgame.engine.ecs.core.system.enemy.EnemySpawnSystem
import org.dalrato.kgame.engine.ecs.core.system.enemy.PointToEnemySystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.AnimationSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.BackgroundTilesSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.CameraSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.DynamicShadowSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.LightSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.ShadowSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.UpdateAnimationStateSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.effect.WeatherSystem
import org.dalrato.kgame.engine.ecs.core.system.loot.AutoPickupLootSystem
import org.dalrato.kgame.engine.ecs.core.system.loot.BlindSystem
import org.dalrato.kgame.engine.ecs.core.system.loot.ItemSpawnLocationSystem
import org.dalrato.kgame.engine.ecs.core.system.loot.PickupLootSystem
import org.dalrato.kgame.engine.ecs.core.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.ecs.core.system.player.InventorySystem
import org.dalrato.kgame.engine.ecs.core.system.player.PlayerInputSystem
import org.dalrato.kgame.engine.ecs.core.system.player.PlayerPositionBoundSystem
import org.dalrato.kgame.engine.ecs.core.system.scenario.ScenarioBossSystem
import org.dalrato.kgame.engine.ecs.core.system.ui.DrawUiGfxSystem
import org.dalrato.kgame.engine.ecs.modifier.AddModifierSystem
import org.dalrato.kgame.engine.ecs.modifier.DisplayPlayerModifiersSystem
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponentMonsterEvent
import org.dalrato.kgame.engine.ecs.sound.system.SoundSystem
import org.dalrato.kgame.engine.item.Boots
import org.dalrato.kgame.engine.item.LootTable
import org.dalrato.kgame.engine.item.bigTable
import org.dalrato.kgame.engine.item.SimpleLootSystem
import org.dalrato.kgame.engine.item.Weapon
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.BaseAttack
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.modifier.weaponModifiers
import org.dalrato.kgame.engine.modifier.RandomItemGenerator
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.engine.tools.editor.area.AreaResource
import org.dalrato.kgame.engine.ui.SettingsUI
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName
import org.dalrato.kgame.engine.values.Tag
import org.dalrato.kgame.engine.world.GridCost
import org.dalrato.kgame.engine.world.WorldMap
import org.dalrato.kgame.engine.world.bounds
import org.dalrato.kgame.engine.world.precalcGridPlacementSizes
import org.dalrato.kgame.game.GameState
import org.dalrato.kgame.module.transition.FadeModuleLoader

/**
 * The world and engine are owned by this module until teardown; gameLevelState is shared with the
 * modules that nextState creates, so the selected level and its finished flag carry across them.
 */
class GameWorldModule(
    override val engine: Engine = Engine(),
    private val world: World = createWorld().also { Log.debug("GameWorldModule Loaded World") },
    private val gameLevelState: GameLevelState = GameLevelState()
) : GameModule() {

    // Shared globals are read once into fields; gameState is the state object current when this
    // module was built, so later reassignment of globals.state is not seen here.
    private val am = globals.assetManager
    private val gameState = globals.state
    // One settings overlay per module; its active and confirmed flags drive pausing in update.
    private val settingsUI = SettingsUI()

    // ENEMY REMINDING SYSTEM
    private val enemyRemindingSystem = EnemyRemindingSystem()

    // Assigned only at the end of init, after all systems and other entities exist.
    val playerEntity: PlayerEntity

    // Both flags are cleared first so that values left over from a previous level do not make
    // nextState leave this level on its first poll.
    init {
        gameState.proceedToMapSelect = false
        gameState.proceedToSummary = false


        // The volume is the product of the two settings, e.g. 0.5 music at 0.8 master plays at
        // 0.4.
        globals.assetManager.get<Music>(Asset.Music.main).let { music ->
            music.play()
            music.volume = gameConfig.volumeMusic * gameConfig.volumeMaster
        }

        // The camera zoom is put back to normal in case a previous level ended with a different
        // zoom.
        globals.drawGfx.camera.zoom = 1f
        // Likewise the engine speed, which the death slow-down leaves near 0.
        EngineConfig.Engine.speed = 1f

        Log.info("Engine entities at start: ${engine.entities.size()}")

        // The map is built from the selected level's area; its grid is used for tile drawing and
        // for placing area templates.
        val worldMap = logTimed("generating world") { WorldMap(gameLevelState.selectedLevel.area, 3f) }
        logTimed("Populating game world with asset groups") { populateGameWorld(engine, world, worldMap) }

        // The debug zoom is applied after the reset above, so it wins when enabled.
        if (EngineConfig.Debug.ZOOM_OUT_DEBUG) globals.drawGfx.camera.zoom = EngineConfig.Debug.DEBUG_CAMERA_ZOOM

        // Set before the camera, loot drops and player are created, since all of them read this
        // position.
        EngineConfig.Game.playerStartPos = x(3f, 3f)

        val pauseSystem = GamePauseSystem()
        // The same bounds are shared by the camera, the enemy spawner, the boss scenario and the
        // player clamp, so they all agree on the playable rectangle.
        val areaBounds = bounds(gameLevelState.selectedLevel.area)


        // Listeners
        Log.info("Adding event listeners")
        // Registered before the debug loot and the player are added.
        addEventListeners()
        Log.info("Done adding listeners")

        engine.addSystem(pauseSystem) // pause should be first
        // Ashley updates systems of equal priority in the order they were added, so this list also
        // sets the per-frame order unless a system sets its own priority.
        engine.addSystem(Box2dSystem(world))
        engine.addSystem(SensorCollisionResolveSystem())
        engine.addSystem(
            AttackCollisionResolveSystem(world)
        )
        engine.addSystem(AreaCollisionResolveSystem(world))
        engine.addSystem(FixedDurationSystem())
        engine.addSystem(DelayAddEntitySystem())
        engine.addSystem(BackgroundTilesSystem(worldMap))
        engine.addSystem(ShadowSystem(world))
        // The draw system gets the same pause system instance that runs first.
        engine.addSystem(DrawSystem(pauseSystem))
        engine.addSystem(VelocityPositionSystem())
        engine.addSystem(DeathSystem(world))
        engine.addSystem(CameraSystem(EngineConfig.Game.playerStartPos, areaBounds))
        engine.addSystem(AnimationSystem())

        engine.addSystem(DynamicShadowSystem())
        engine.addSystem(UpdateAnimationStateSystem())
        engine.addSystem(WeatherSystem())
        engine.addSystem(LightSystem(world))

        engine.addSystem(EnemySpawnSystem(world, gameLevelState.selectedLevel, areaBounds))
        engine.addSystem(BlindSystem())
        engine.addSystem(ScenarioBossSystem(areaBounds))

        engine.addSystem(LinearMovementAISystem())
        // Pathfinding works over the level area's size and the same physics world as the collision
        // systems.
        engine.addSystem(AStarPathfindingSystem(world, gameLevelState.selectedLevel.area.areaSize))


        // PLAYER ITEM SYSTEMS
        engine.addSystem(InventorySystem())
        // Both pickup systems are added, so loot can be collected in either way.
        engine.addSystem(AutoPickupLootSystem())
        engine.addSystem(PickupLootSystem())
        engine.addSystem(ItemSpawnLocationSystem())

        // Clamps the player to the same area bounds that the camera uses.
        engine.addSystem(PlayerPositionBoundSystem(areaBounds))


        engine.addSystem(PointToEnemySystem())
        engine.addSystem(BossHealthBarSystem())



        // This is the instance held in the field, so update sees the counts it keeps.
        engine.addSystem(enemyRemindingSystem)


        engine.addSystem(AttackPlayerSystem(world))
        engine.addSystem(PlayerAttackSystem(world))
        engine.addSystem(ProjectileAttackSystem())



        engine.addSystem(SoundSystem())
        engine.addSystem(MoveGfxToTargetSystem())
        engine.addSystem(DisplayPlayerModifiersSystem())
        engine.addSystem(DrawUiGfxSystem())
        engine.addSystem(CameraDebugSystem())

        // Cheats system
        engine.addSystem(DebugControlSystem(world))
        // The profiler is what the profile call in update reports to.
        engine.addSystem(ProfilerSystem())
        engine.addSystem(EngineSpeedSystem())
        engine.addSystem(CheatSystem())

        engine.addSystem(ControllerSchemeSystem())

        // PLAYER INPUT SYSTEM
        engine.addSystem(PlayerInputSystem(world))

        // Entities are added only after every system is registered.
        Log.debug("GameWorldModule Systems loaded")


        addEntities()

        Log.debug("GameWorldModule Entities added")

        Log.info("Engine entities after systems added: ${engine.entities.size()}")

        // The local name hides the property until the assignment below; the player gets the world,
        // the start position, the engine and the inventory from the shared game state.
        val playerEntity = PlayerEntity(world, EngineConfig.Game.playerStartPos, engine, gameState.inventory)
        engine.addEntity(playerEntity)
        this.playerEntity = playerEntity
    }


    // The listener fires only for entities that have both a modifiers component and a monster
    // component.
    private fun addEventListeners() {
        engine.addEntityListener(
            Family.all(
                ModifiersComponent::class.java,
                MonsterComponent::class.java,
            ).get(),
            ModifiersComponentMonsterEvent()
        )
    }

    override fun teardown() {
        // Entities are removed first, then the Box2D world is disposed. Systems stay attached to this engine.
        engine.removeAllEntities()
        world.dispose()
    }

    // Generates loot from a table at the start position and, when enabled in the config, drops
    // several fixed and random debug items around it.
    fun addEntities() {

        // DEBUG LOOT ITEMS

        val lootTable =
            LootTableComponent(
                LootTable(
                    SimpleLootSystem(1f, 1f, 3),
                    bigTable
                )
            )

        // The generated loot is dropped whether or not debug items are enabled.
        val items = lootTable.lootTable.generateItems()

        // Every generated item is dropped on the player start position.
        items.forEach { loot -> engine.addEntity(ItemDropEntity(loot.item, EngineConfig.Game.playerStartPos.copy())) }

        // Both debug weapons are built every time, but they are placed in the world only when
        // spawnDebugItems is on.
        val debugWeapon = Weapon(
            Asset.Icon.Weapon.weapon05,
            "Debug Weapon #1",
            BaseAttack(
                attackType = AttackType.Projectile,
                baseDamage = 20f,
                baseCritical = .1f,
                baseAttackSpeed = 1f,
                modifiers = listOf(
                    Modifier.Attack.AdditionalProjectile(4),
                    Modifier.Attack.Duration(4f),
                    Modifier.Attack.Chain(1),
                    Modifier.Attack.Homing(),
                    Modifier.Attack.CriticalChance(0.9f),
                    Modifier.Damage.Flat(10f),
                    Modifier.Attack.AttackSpeed(1.5f)
                )
            )
        )

        // Uses the same attack type as the first weapon but with fewer modifiers and a higher base
        // damage and attack speed.
        val debugWeapon2 = Weapon(
            Asset.Icon.Weapon.weapon10,
            "Debug Weapon #2",
            BaseAttack(
                attackType = AttackType.Projectile,
                baseDamage = 50f,
                baseCritical = .1f,
                baseAttackSpeed = 1.5f,
                modifiers = listOf(
                    Modifier.Attack.AdditionalProjectile(102),
                    Modifier.Attack.Duration(2f),
                    Modifier.Attack.CriticalChance(0.5f),
                    Modifier.Attack.Spread(3f),
                )
            )
        )

        val debugBoots = Boots(
            Asset.Icon.Boot.ofSpeed,
            "Speedy Boots",
            listOf(Modifier.Speed.Increase(1f))
        )

        // With the start at (3, 3), the drops land at (2, 4), (3, 4), (4, 4) and (2, 3): a row
        // above the player and one cell to the left.
        if (gameConfig.spawnDebugItems) {
            engine.addEntity(ItemDropEntity(debugWeapon2, EngineConfig.Game.playerStartPos.copy() + Vector2(-1f, 1f)))
            engine.addEntity(ItemDropEntity(debugWeapon, EngineConfig.Game.playerStartPos.copy() + Vector2(0f, 1f)))

            // A third weapon with randomly generated modifiers, different on each load.
            engine.addEntity(
                ItemDropEntity(
                    RandomItemGenerator(weaponModifiers).generateWeapon(),
                    EngineConfig.Game.playerStartPos.copy() + Vector2(1f, 1f)
                )
            )

            engine.addEntity(ItemDropEntity(debugBoots, EngineConfig.Game.playerStartPos.copy() + Vector2(-1f, 0f)))

        }
    }

    // The branches are tested in order and the first true one wins, so a map-select key press
    // overrides the R restart and both flags; returning this keeps the level running.
    override fun nextState(): GameModule {
        return when {
            // Only this branch marks the level finished before the 3-second fade back to level
            // select with the same level state.
            globals.keyMapper.selectMap() -> {
                gameLevelState.selectedLevel.finished = true
                FadeModuleLoader(this, 3f, next = LevelSelectModule(Engine(), gameLevelState))
            }

            // R replaces the global game state and builds a new level module with a fresh engine,
            // a newly created world and the same level state, with no fade.
            Gdx.input.isKeyJustPressed(Input.Keys.R) -> {
                globals.state = GameState()
                GameWorldModule(engine = Engine(), gameLevelState = gameLevelState)
            }

            // Goes back to level select over 2 seconds without marking the level finished.
            gameState.proceedToMapSelect -> {
                FadeModuleLoader(this, 2f, next = LevelSelectModule(Engine(), gameLevelState))
            }

            gameState.proceedToSummary -> {
                // The death's slow-down and zoom end with the level, before the fade captures its
                // frames.
                globals.drawGfx.camera.zoom = 1f
                EngineConfig.Engine.speed = 1f
                // The summary module gets a fresh engine, and the fade takes 1 second.
                FadeModuleLoader(this, 1f, next = GameSummaryModule(Engine()))
            }

            else -> this
        }
    }


    // The whole frame, including the UI handling below, is timed under the global profiler name.
    override fun update(delta: Float) = profile(engine, ProfilerName.GLOBAL) {
        // Systems run before any pause entity is added below, so a pause requested on this frame
        // takes effect when the systems process it on a later update.
        engine.update(delta) // update entity systems

        // UI update
        if (settingsUI.active) {
            // The overlay is drawn after the engine, so it appears over the game.
            settingsUI.draw(delta)
        }

        // dont pause if player is choosing modifier
        if (globals.keyMapper.cancel() && engine.systems.filterIsInstance<AddModifierSystem>().isEmpty()) {
            if (settingsUI.active) {
                engine.addEntity(PauseEntity(false))
                settingsUI.close()
            } else {
                engine.addEntity(PauseEntity(true, true))
                settingsUI.open()
            }
        } else if (settingsUI.confirmed) {
            engine.addEntity(PauseEntity(false))
            settingsUI.close()
        }

        // F1 opens the modifier choice on demand; Ashley replaces any system of the same class, so
        // repeated presses do not stack it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.F1)) {
            engine.addSystem(AddModifierSystem())
        }

        // Setting cleared first makes this fire only once per level, the first time no reminding
        // monsters remain.
        if (enemyRemindingSystem.remindingMonsters == 0 && !enemyRemindingSystem.cleared) {
            enemyRemindingSystem.cleared = true
            engine.addSystem(AddModifierSystem())
        }
    }
}

/**
 * Returns the first tag in enum order whose name or any keyword equals the string exactly; with no
 * match it logs an error and returns null.
 */
fun String.strToTag(): Tag? {
    Tag.values().firstOrNull { it.tagName == this || it.keywords.any { it == this } }?.let { return it }
    Log.error("No tag for '$this' found")
    return null
}

/**
 * Unlike strToTag, returns every matching tag and gives an empty list with no log when nothing
 * matches.
 */
fun String.strToTags(): List<Tag> {
    return Tag.values().filter { it.tagName == this || it.keywords.any { it == this } }
}

fun populateGameWorld(
    engine: Engine,
    world: World,
    worldMap: WorldMap
) {
    // Template positions are scaled by this grid size to turn grid cells into world coordinates.
    val gridsize = EngineConfig.Engine.gridSize
    // Largest areas are placed first
    val areas = AreaResource("area")
        .all()
        .sortedByDescending { it.size.y * it.size.x }

    // Per-tag placement data over the map grid; place marks cells as taken, so later templates
    // cannot reuse them.
    val gridcost: Map<Tag, GridCost> = precalcGridPlacementSizes(worldMap.grid, worldMap.sizeX, worldMap.sizeY)

    // The index is the template's rank by size, so it sets how many placements it tries.
    areas.forEachIndexed { i, areaData ->
        val sizeX = areaData.gridsize.x.toInt()
        val sizeY = areaData.gridsize.y.toInt()
        // Attempts are min(10 * (1 + i / 2), maxOcc) with integer division: ranks 0 and 1 get 10,
        // ranks 2 and 3 get 20, and rank 4 gets 30, each capped by the template's own maximum
        // count.
        repeat(minOf(10 * (1 + i / 2), areaData.metaInfo.maxOcc)) {
            // Each attempt picks a random tag from all tags matched by the template's tag strings;
            // with none, the attempt is skipped.
            val rtag = areaData.tags.flatMap { it.strToTags() }.randomOrNull() ?: return@repeat
            // If the map has no placement data for that tag, or no free spot fits the template,
            // nothing is placed for this attempt.
            gridcost[rtag]?.let { items ->
                val areaToPlaceIt = items.getAreasThatCanFitSizeOf(sizeX, sizeY).randomOrNull() ?: return@let
                items.place(areaToPlaceIt.posX, areaToPlaceIt.posY, sizeX, sizeY)
                // The world position is offset by two cells, e.g. with a grid size of 16 and a
                // spot at cell (5, 1) the template is generated at (112, 48).
                areaData.generateAt(engine, x(gridsize * (areaToPlaceIt.posX + 2f), gridsize * (areaToPlaceIt.posY + 2f)), world)
            }
        }
    }
}
