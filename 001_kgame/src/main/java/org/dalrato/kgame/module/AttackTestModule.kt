/*
 * Sets up a test scene for attacks: a Box2D world, a player, three patrolling zombies and a fixed
 * set of physics, collision, drawing, sound and debug systems, all on one Ashley engine. Each
 * frame the engine is updated first, and then input is read. An attack click spawns a ball
 * projectile aimed at the pointer, homing on the monster closest to that point when one exists;
 * key 1 drops burning ground at the pointer; F1 adds a modifier system. The world is created with
 * the module and disposed in teardown, and a reset click swaps in a brand new module with its own
 * engine and world.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import org.dalrato.kgame.engine.ecs.attack.component.skills.ChainComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.HomingComponent
import org.dalrato.kgame.engine.ecs.attack.entity.BallAttackEntity
import org.dalrato.kgame.engine.ecs.attack.entity.BurningGroundEntity
import org.dalrato.kgame.engine.ecs.attack.system.ProjectileAttackSystem
import org.dalrato.kgame.engine.ecs.collision.system.AreaCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.collision.system.AttackCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.collision.system.Box2dSystem
import org.dalrato.kgame.engine.ecs.collision.system.CollisionResolveSystem
import org.dalrato.kgame.engine.ecs.collision.system.SensorCollisionResolveSystem
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.PatrollingAIComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.DummyZombie
import org.dalrato.kgame.engine.ecs.core.system.FixedDurationSystem
import org.dalrato.kgame.engine.ecs.core.system.GamePauseSystem
import org.dalrato.kgame.engine.ecs.core.system.MoveGfxToTargetSystem
import org.dalrato.kgame.engine.ecs.core.system.ai.PatrollingSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.DebugControlSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.EngineSpeedSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.ProfilerSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.AnimationSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.BackgroundTilesSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.UpdateAnimationStateSystem
import org.dalrato.kgame.engine.ecs.core.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.ecs.core.system.ui.DrawUiGfxSystem
import org.dalrato.kgame.engine.ecs.modifier.AddModifierSystem
import org.dalrato.kgame.engine.ecs.modifier.DisplayPlayerModifiersSystem
import org.dalrato.kgame.engine.ecs.sound.system.SoundSystem
import org.dalrato.kgame.engine.input.InputKey
import org.dalrato.kgame.engine.input.clicked
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.BaseAttack
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.world.WorldMap

class AttackTestModule(override val engine: Engine = Engine()) : GameModule() {

    /**
     * Shared by every Box2D-backed entity and system created here, so it must outlive them; it is
     * disposed only in teardown.
     */
    private val world = createWorld()
    /**
     * Used both as the player's spawn point and as the launch point of every ball attack, so
     * attacks start here even after the player has moved.
     */
    private val playerStartPos = x(6f, 6f)

    override fun teardown() {
        world.dispose()
    }

    override fun update(delta: Float) {
        // Systems run before input is handled, so entities added below are first processed on the
        // next update.
        engine.update(delta)

        if (InputKey.ATTACK.clicked()) {
            // Pointer position in scaled units; it is both the projectile's aim and the reference
            // point for picking a homing target.
            val target = scaledPointer()
            engine.addEntity(
                BallAttackEntity(
                    world,
                    startPosition = playerStartPos,
                    target = target,
                    speed = 5f,
                    duration = 3f,
                    baseAttack = BaseAttack(
                        attackType = AttackType.Projectile,
                        baseDamage = 10f,
                        baseCritical = 0.3f,
                        baseAttackSpeed = 1f,
                        damageVariance = 0.05f,
                        modifiers = emptyList()
                    )
                ).apply {
                    this.add(ChainComponent(3))
                    // Homing is added only when at least one monster with a position exists; with
                    // none, the ball gets no HomingComponent.
                    closestMonsterPos(target)?.also {
                        this.add(HomingComponent(it, 10f, 1f))
                    }
                }
            )
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUM_1)) {
            // Unlike the attack click, this reads the raw libGDX key state rather than an InputKey
            // binding.
            engine.addEntity(BurningGroundEntity(world, scaledPointer(), 3f))
            Log.info("Pressed")
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.F1)) {
            // Added while the game runs: Ashley replaces any existing system of the same class,
            // and the new one first runs on the next engine update.
            engine.addSystem(AddModifierSystem())
        }
    }

    /**
     * Linear scan over the entities that have both MonsterComponent and PositionComponent, keeping
     * the one with the smallest Euclidean distance to position; it returns null when there are
     * none, and on a tie the first one met wins. Example: monsters at (5,5) and (2,3) with
     * position (4,4) give distances of about 1.41 and 2.24, so the one at (5,5) is chosen.
     */
    fun closestMonsterEntity(position: Vector2): Entity? = engine.getEntitiesFor(
        Family.all(MonsterComponent::class.java, PositionComponent::class.java).get()
    ).minByOrNull { it.get<PositionComponent>().pos.dst(position) }

    fun closestMonsterPos(position: Vector2): Vector2? {
        val monsterEntity = closestMonsterEntity(position) ?: return null
        return monsterEntity.get<PositionComponent>()?.pos
    }

    /**
     * A reset click builds a new module, and its default engine argument gives it a fresh engine,
     * a fresh world and a fresh set of entities.
     */
    override fun nextState(): GameModule {
        if (InputKey.RESET.clicked()) {
            return AttackTestModule()
        }
        return this
    }

    init {
        val gameState = GameLevelState()
        val worldMap = WorldMap(gameState.selectedLevel.area, 3f)
        // The same object is handed to DrawSystem and also registered as a system, so both work
        // with one instance.
        val gamePauseSystem = GamePauseSystem()

        // Ashley runs systems by priority and keeps this insertion order among equal priorities,
        // so reordering these lines can change when physics, collision resolution and drawing
        // happen within a frame.
        engine.addSystem(Box2dSystem(world))
        engine.addSystem(SensorCollisionResolveSystem())
        engine.addSystem(CollisionResolveSystem())
        engine.addSystem(AttackCollisionResolveSystem(world))
        engine.addSystem(AreaCollisionResolveSystem(world))
        engine.addSystem(FixedDurationSystem())
        engine.addSystem(BackgroundTilesSystem(worldMap))
        engine.addSystem(DrawSystem(gamePauseSystem))
        engine.addSystem(VelocityPositionSystem())
        engine.addSystem(UpdateAnimationStateSystem())
        engine.addSystem(AnimationSystem())
        engine.addSystem(SoundSystem())
        engine.addSystem(ProfilerSystem())
        engine.addSystem(MoveGfxToTargetSystem())
        engine.addSystem(DisplayPlayerModifiersSystem())
        engine.addSystem(DrawUiGfxSystem())
        engine.addSystem(DebugControlSystem(world))
        engine.addSystem(PatrollingSystem())
        engine.addSystem(gamePauseSystem)
        engine.addSystem(ProjectileAttackSystem())
        engine.addSystem(EngineSpeedSystem())
        // This sets a global flag. Teardown does not clear it, so it stays set after the module is gone.
        EngineConfig.Debug.DISPLAY_PHYSICS_SCALED = true

        val dummy = PlayerEntity(world, playerStartPos, engine)
        engine.addEntity(dummy)

        // Each zombie gets a list of patrol points plus a number for PatrollingAIComponent; this
        // one starts at (5,5), which is also its second point.
        engine.addEntity(DummyZombie(world, x(5f, 5f)).add(
            PatrollingAIComponent(
                listOf(x(1f, 5f), x(5f, 5f)),
                2f
            )
        ))
        engine.addEntity(DummyZombie(world, x(2f, 3f)).add(
            PatrollingAIComponent(
                listOf(x(7f, 3f), x(1f, 3f)),
                1.5f
            )
        ))
        // Its four points form a 3 by 3 square from (7,1) to (10,4), while it starts at (7,3),
        // which is not one of them.
        engine.addEntity(DummyZombie(world, x(7f, 3f)).add(
            PatrollingAIComponent(
                listOf(x(7f, 1f), x(10f, 1f), x(10f, 4f), x(7f, 4f)),
                1.5f
            )
        ))
    }

}
