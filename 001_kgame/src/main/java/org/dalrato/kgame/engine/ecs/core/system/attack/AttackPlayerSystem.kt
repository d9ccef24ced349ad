/*
 * Lets enemies attack the player: on each throttled tick, every enemy whose cooldown has run out
 * and who is in range of the first player entity fires the attack its AttackType selects. The
 * entity lists are set in addedToEngine, so logic only works once the system is in an engine.
 * Per-enemy timing lives in AttackPlayerComponent, and each attack spawns new entities on the
 * shared Box2D world.
 */
package org.dalrato.kgame.engine.ecs.core.system.attack

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.physics.box2d.World
import kotlin.random.Random
import org.dalrato.kgame.engine.ecs.attack.component.AttackPlayerComponent
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import org.dalrato.kgame.engine.ecs.attack.component.AttackTypeComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.entity.attack.MovingFireAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.PoisonCloudAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.SelfExplodeAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.MapperNullable
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.RunEveryN
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName

class AttackPlayerSystem(
    private val world: World,
) : EntitySystem() {
    private val assetManager = globals.assetManager

    /**
     * Only the first entry of this player list is ever targeted.
     */
    private lateinit var players: ImmutableArray<Entity>
    private lateinit var attackingEnemies: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(
            Family.one(
                PlayerCharacterComponent::class.java,
            ).get(),
        )

        attackingEnemies = engine.getEntitiesFor(
            Family
                .all(AttackPlayerComponent::class.java, AttackTypeComponent::class.java, PositionComponent::class.java)
                .get(),
        )
    }

    /**
     * logic runs through this throttle rather than directly every frame, and receives whatever
     * delta the throttle hands to its block; that value is what cooldowns are reduced by.
     */
    private val updateN = RunEveryN(3)
    override fun update(deltaTime: Float) {
        engine.profile(ProfilerName.ATTACKING) {
            updateN.update(deltaTime) {
                logic(it)
            }
        }
    }

    internal fun logic(delta: Float) {
        // With no player entity nothing happens, and no cooldown ticks down.
        val player = players.firstOrNull() ?: return
        val playerPos = Mapper.position[player].pos

        attackingEnemies.forEach {
            val pos = Mapper.position[it].pos

            val attackPlayer = Mapper.attackPlayer[it]

            val attackType = Mapper.attackType[it]

            // The cooldown can sit below zero while the enemy is out of range, so the enemy fires
            // on the first pass after it enters range. The cooldown is set to its full value
            // before the decrement at the end of the loop, so with cooldown 2 and delta 0.1 it
            // holds 1.9 after this pass.
            if (attackPlayer.currentCooldown <= 0 && pos.dst(playerPos) <= attackPlayer.range) {
                attackPlayer.currentCooldown = attackPlayer.cooldown

                when (attackType.attackType) {
                    is AttackType.SelfExplode -> {
                        val size = attackType.attackType.size
                        // A self-exploding enemy also loses 35 from its own health when it has a
                        // health component; enemies without one are left untouched.
                        MapperNullable.health.get(it)?.let { health ->
                            health.currentHealth -= 35f
                        }

                        val assetRef = Asset.Sound.explosion
                        // Volume is the effect volume scaled by the master volume, pitch is
                        // randomised through lerp on each explosion, and a pan of 0 keeps the
                        // sound centred.
                        assetManager
                            .get<Sound>(assetRef)
                            .play(gameConfig.volumeEffect * gameConfig.volumeMaster, lerp(Random.nextFloat(), 0.7f, 0.8f), 0f)

                        engine.addEntity(SelfExplodeAttackEntity(world, pos.copy(), size))
                        // Each axis of the shake direction is drawn from (-0.5, 0.5]. The second
                        // argument grows with size: size 3 gives 0.4 + 0.3 = 0.7.
                        engine.addEntity(CameraMoveEntity(CameraShake((0.5f - Random.nextFloat()) x (0.5f - Random.nextFloat()), 0.4f + size / 10f, 0.1f)))
                    }
                    is AttackType.FireAttack -> {
                        // This is a unit direction from the enemy to the player, scaled to length
                        // 2.5. It is passed as the fire entity's target, so target here holds that
                        // direction rather than the player's position.
                        val speed = playerPos.minus(pos).nor().scl(2.5f)

                        engine.addEntity(
                            MovingFireAttackEntity(
                                world = world,
                                position = pos.copy(),
                                target = speed.copy(),
                            ),
                        )
                    }
                    is AttackType.PoisonCloud -> {
                        engine.addEntity(
                            PoisonCloudAttackEntity(
                                world = world,
                                position = pos.copy(),
                                size = attackType.attackType.size,
                            ),
                        )
                    }
                    // Projectile spawns nothing, yet the cooldown above has still been reset.
                    AttackType.Projectile -> {}
                }
            }

            // This runs for every enemy, whether it fired or not, so cooldowns keep counting down
            // even while an enemy is out of range.
            attackPlayer.currentCooldown -= delta
        }
    }
}
