/*
 * Lets each enemy that has attack, attack-type and position components attack the first player
 * entity once its cooldown has run out and the player is within range. Entity lists are fetched in
 * addedToEngine, so update can only run after the system is added to an engine. Each update is
 * profiled and goes through a RunEveryN(3) gate, whose callback passes a delta to logic for
 * cooldown bookkeeping. Depending on the attack type, a firing enemy spawns a moving fire
 * projectile aimed at the player, a self-explosion with sound and camera shake, or a poison cloud.
 */
package org.dalrato.kgame.engine.ecs.system.attack

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.physics.box2d.World
import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.attack.AttackPlayerComponent
import org.dalrato.kgame.engine.ecs.component.attack.AttackType
import org.dalrato.kgame.engine.ecs.component.attack.AttackTypeComponent
import org.dalrato.kgame.engine.ecs.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.entity.attack.MovingFireAttackEntity
import org.dalrato.kgame.engine.ecs.entity.attack.PoisonCloudAttackEntity
import org.dalrato.kgame.engine.ecs.entity.attack.SelfExplodeAttackEntity
import org.dalrato.kgame.engine.ecs.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.ecs.system.debug.profile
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
    private val am = globals.assetManager
    /**
     * Ashley keeps these arrays live, so entities added or removed later are seen without
     * re-querying.
     */
    private lateinit var players: ImmutableArray<Entity>
    private lateinit var attackingEnemies: ImmutableArray<Entity>
    private val updateN = RunEveryN(3)


    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(Family.one(PlayerCharacterComponent::class.java).get())
        attackingEnemies = engine.getEntitiesFor(Family.all(
            AttackPlayerComponent::class.java,
            AttackTypeComponent::class.java,
            PositionComponent::class.java
        ).get())
    }


    override fun update(delta: Float) {
        profile(engine, ProfilerName.ATTACKING) {
            updateN.update(delta) {
                logic(it)
            }
        }
    }

    private fun logic(delta: Float) {

        // With no player the loop is skipped, so cooldowns also stop counting down.
        val player = players.firstOrNull() ?: return
        val playerPos = Mapper.position[player].pos


        attackingEnemies.forEach {
            val pos = Mapper.position[it].pos
            val attackPlayer = Mapper.attackPlayer[it]
            val attackType = Mapper.attackType[it]

            if(attackPlayer.currentCooldown <= 0f) {
                if(pos.dst(playerPos) <= attackPlayer.range) {
                    attackPlayer.currentCooldown = attackPlayer.cooldown

                    when(val a = attackType.attackType) {
                        is AttackType.FireAttack -> {
                            // Moving fire entity
                            val speed = (playerPos - pos).nor().scl(2.5f)
                            engine.addEntity(
                                MovingFireAttackEntity(
                                    world,
                                    pos.copy(),
                                    speed.copy(),
                                )

                            )

                        }

                        is AttackType.SelfExplode -> {
                            val enemyHealth = MapperNullable.health[it]
                            // Every explosion costs the enemy 35 health, so it can explode again
                            // only while it survives and its cooldown runs out.
                            enemyHealth?.currentHealth = enemyHealth?.currentHealth!! - 35f
                            // The arguments are volume, pitch and pan. Volume is the effects level
                            // times the master level, pitch is randomised through lerp with 0.7
                            // and 0.8, and pan is centred.
                            am[Asset.Sound.explosion].play(
                                EngineConfig.Volume.EFFECTS * EngineConfig.Volume.MASTER,
                                lerp(Random.nextFloat(), 0.7f, 0.8f),
                                0f,
                            )

                            engine.addEntity(SelfExplodeAttackEntity(world, pos.copy(), a.size))
                            engine.addEntity(
                                CameraMoveEntity(
                                    CameraShake(
                                        (0.5f - Random.nextFloat()) x (0.5f - Random.nextFloat()),
                                        0.4f + (a.size/10f),
                                        0.1f,
                                    )
                                )
                            )
                        }

                        is AttackType.PoisonCloud -> {
                            engine.addEntity(PoisonCloudAttackEntity(world, pos.copy(), a.size))
                        }
                    }

                }
            }

            // Runs for every enemy on each gated pass, whether it attacked or not.
            attackPlayer.currentCooldown -= delta
        }


    }
}
