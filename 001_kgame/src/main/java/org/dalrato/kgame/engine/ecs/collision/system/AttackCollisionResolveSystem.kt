/*
 * Resolves an attack entity that has collided with something: it applies damage to the struck
 * monster, spawns feedback entities and then removes the attack. processEntity handles one attack
 * per call. Damage, grunts and chaining only happen when the struck entity is a monster. The
 * impact animation, sound, camera shake and scorch mark are added for every resolved collision.
 * chainAttack spawns a fresh ball aimed at the nearest other monster, so a chain is a series of
 * short-lived attacks, each consumed on its first hit.
 */
package org.dalrato.kgame.engine.ecs.collision.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import kotlin.random.Random
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.attack.component.BaseAttackComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackImpactAnimationComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackImpactSoundComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.ChainComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.HomingComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.ProjectileComponent
import org.dalrato.kgame.engine.ecs.attack.entity.BallAttackEntity
import org.dalrato.kgame.engine.ecs.collision.component.AttackCollisionComponent
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.SingleEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.SingleEffectEntity
import org.dalrato.kgame.engine.ecs.core.entity.gameobjects.TextEffectEntity
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.ecs.sound.component.SoundEffectComponent
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.BaseAttack
import org.dalrato.kgame.engine.modifier.DamageResult
import org.dalrato.kgame.engine.modifier.calculateDirectDamage
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.util.getOrNull
import org.dalrato.kgame.engine.util.has
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.game.GameState

/**
 * The Box2D world is only used to build the chained BallAttackEntity, which needs it to create its
 * body.
 */
class AttackCollisionResolveSystem(
    val world: World
) : IteratingSystem(
    Family.all(
        AttackCollisionComponent::class.java,
        PositionComponent::class.java,
        BaseAttackComponent::class.java
    ).get()
) {
    /**
     * Used only to look up the scorch mark texture.
     */
    val am: AssetManager = globals.assetManager
    /**
     * Shared game state that sums the damage this system deals, across all attacks.
     */
    private val gameState: GameState = globals.state

    /**
     * Each attack is resolved exactly once here, because the entity is removed from the engine at
     * the end of this call.
     */
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val attackCollision: AttackCollisionComponent = entity.get()
        val attacked = attackCollision.entity
        val chain = (entity.getOrNull<ChainComponent>())
        val projectile: ProjectileComponent = entity.get()
        val position: PositionComponent = entity.get()
        val velocity: VelocityComponent? = (entity.getOrNull<VelocityComponent>())
        val impactAnimation = (entity.getOrNull<AttackImpactAnimationComponent>())
        val impactSound = (entity.getOrNull<AttackImpactSoundComponent>())
        val baseAttack = entity.get<BaseAttackComponent>().attack

        // A missing ModifiersComponent on either side counts as no modifiers. The attacker's
        // modifiers are joined with those carried by the attack itself before damage is worked
        // out.
        val attackingModifiers = entity.getOrNull<ModifiersComponent>()?.all() ?: listOf()
        val defendingModifiers = attacked.getOrNull<ModifiersComponent>()?.all() ?: listOf()

        // Non-monster targets skip damage, grunts and chaining, but they still get the impact
        // effects below.
        if (attacked.has<MonsterComponent>()) {
            attacked.getOrNull<HealthComponent>()?.let { hp ->

                val finalDamage = calculateDirectDamage(
                    baseAttack,
                    attackingModifiers + baseAttack.modifiers,
                    defendingModifiers
                )
                // The text gets its own copy of the position, so it does not share a vector with
                // the attack entity that is about to be removed.
                val textPosition = position.pos.copy()
                // The jitter keeps stacked hit numbers apart: x falls in [0, 0.2) and y in [0,
                // 0.3).
                val textOffset = x(
                    0.2f * Random.nextFloat(), 0.3f * Random.nextFloat()
                )
                // BLOCK and DODGE only show a label and leave health unchanged. Critical and Hit
                // both subtract damage, differing only in colour and the two size parameters of
                // the text.
                when (finalDamage) {
                    DamageResult.BLOCK -> {
                        engine.addEntity(
                            TextEffectEntity(
                                "BLOCK",
                                textPosition,
                                textOffset,
                                Color.BLACK,
                                0.6f,
                                1
                            )
                        )
                    }

                    DamageResult.DODGE -> {
                        engine.addEntity(
                            TextEffectEntity(
                                "DODGE",
                                textPosition,
                                textOffset,
                                Color.DARK_GRAY,
                                0.6f,
                                1
                            )
                        )
                    }

                    is DamageResult.Critical -> {
                        // The display setting only hides the number; the health loss below still
                        // applies.
                        if (gameConfig.gameDisplayDamage) {
                            engine.addEntity(
                                TextEffectEntity(
                                    finalDamage.damage.toInt().toString(),
                                    textPosition,
                                    textOffset,
                                    Color.ORANGE,
                                    2f,
                                    3
                                )
                            )
                        }
                        // Health is lowered by the float damage, while damageDealt adds the
                        // truncated value. For example, 12.7 damage removes 12.7 health but adds
                        // 12 to the total.
                        hp.currentHealth -= finalDamage.damage
                        gameState.damageDealt += finalDamage.damage.toInt()
                    }

                    is DamageResult.Hit -> {
                        if (gameConfig.gameDisplayDamage) {
                            engine.addEntity(
                                TextEffectEntity(
                                    finalDamage.damage.toInt().toString(),
                                    textPosition,
                                    textOffset,
                                    Color.WHITE,
                                    1.3f,
                                    2
                                )
                            )
                        }
                        hp.currentHealth -= finalDamage.damage
                        gameState.damageDealt += finalDamage.damage.toInt()
                    }

                }

            }
            // Occasional grunt text from the hit monster
            if (Random.nextFloat() > 0.95) {
                // The roll is independent of the damage result, so a blocked or dodged hit can
                // still make the monster grunt, about once in twenty collisions.
                val message = listOf(
                    "BLURGH",
                    "RAURGHhh",
                    "URRHGH"
                ).random()
                engine.addEntity(
                    TextEffectEntity(
                        message,
                        position.pos.copy(),
                        x(0.6f + Random.nextFloat() * -0.5f, 0.5f + Random.nextFloat() * 0.3f),
                        Color.BLACK,
                        1f
                    )
                )
            }
            // Chaining only happens off a monster hit and only while the attack still carries a
            // ChainComponent.
            chain?.let {
                chainAttack(
                    attacked,
                    position,
                    projectile,
                    it,
                    entity,
                    baseAttack
                )
            }
        }
        // The animation is placed at the impact point using the size, direction and layer stored
        // on the attack.
        impactAnimation?.let {
            engine.addEntity(
                SingleEffectAnimationEntity(
                    it.animation,
                    position.pos.copy(),
                    it.size,
                    it.direction,
                    it.layer
                )
            )
        }
        impactSound?.let {
            // The sound is queued as its own entity holding a SoundEffectComponent rather than
            // being played here.
            engine.addEntity(
                Entity().add(
                    SoundEffectComponent(
                        sound = it.sound,
                        it.type,
                        volume = it.volume,
                        pitch = it.pitch,
                        pan = it.pan
                    )
                )
            )
        }
        // The shake follows the attack's direction of travel. Velocity is copied before nor() so
        // the attack's own speed vector is not normalised in place.
        velocity?.let {
            engine.addEntity(
                CameraMoveEntity(
                    CameraShake(
                        velocity.speed.copy().nor(), 0.1f, 0.1f
                    )
                )
            )
        }
        // Leave a scorch mark at the impact point for a random duration
        val roffset = Vector2(lerp(Random.nextFloat(), -0.2f, 0.2f), lerp(Random.nextFloat(), -0.3f, 0.3f))
        // One random value is used for both axes, so the scorch mark stays square.
        val rsize = lerp(Random.nextFloat(), 0.3f, 0.8f)
        engine.addEntity(
            SingleEffectEntity(
                am.get<TextureRegion>(Asset.Texture.scorchMark),
                position.pos.copy() + roffset,
                x(rsize, rsize),
                -2,
                lerp(Random.nextFloat(), 0f, 360f),
                lerp(Random.nextFloat(), 0.7f, 1f)
            ).add(
                FixedDurationComponent(
                    4.0f * Random.nextFloat() * 3f
                )
            )
        )

        // After this the attack no longer matches this system's family and then leaves the engine,
        // so it cannot hit again. Any further hits come from the entity spawned by chainAttack.
        entity.remove(AttackCollisionComponent::class.java)
        engine.removeEntity(entity)
    }

    /**
     * Aims a new ball from the impact point at the closest monster other than the one just hit. If
     * no such monster exists, nothing is spawned and the chain ends.
     */
    private fun chainAttack(
        attacked: Entity,
        position: PositionComponent,
        projectile: ProjectileComponent,
        chain: ChainComponent,
        entity: Entity,
        baseAttack: BaseAttack
    ) {
        // Distance is measured from the impact position. A monster hit earlier in the chain can be
        // picked again if it is the closest one.
        engine.getEntitiesFor(Family.all(PositionComponent::class.java, MonsterComponent::class.java).get())
            .filter { it != attacked }
            .map { it.get<PositionComponent>() }
            .minByOrNull { it.pos.dst(position.pos) }
            ?.let { nextEnemyPos ->
                val startPos = (nextEnemyPos.pos - (position.pos)).nor()
                // The new ball starts 0.2 units from the impact point towards its target, not
                // exactly at the point where it struck.
                val startoffset = startPos.scl(0.2f)


                // The chained ball reuses the projectile speed and base attack. It inherits only
                // the attack's remaining duration, so chaining never lengthens the total lifetime.
                // This expects the attack to carry a FixedDurationComponent.
                val nextEntity = BallAttackEntity(
                    world,
                    startPosition = position.pos + startoffset,
                    target = nextEnemyPos.pos.copy(),
                    speed = projectile.speed,
                    duration = entity.get<FixedDurationComponent>().reminding,
                    baseAttack
                )
                // Each hop carries one fewer chain. With 3 chains the next ball gets 2; with 1
                // chain the next ball gets no ChainComponent and is the last in the chain.
                if (chain.chains > 1) nextEntity.add(ChainComponent(chain.chains - 1))
                // Only the presence of homing is inherited. The new component uses fixed force and
                // ramp-up values, and its target is the monster's own position vector rather than
                // a copy, so it follows that monster as it moves.
                entity.getOrNull<HomingComponent>()?.let {
                    nextEntity.add(
                        HomingComponent(
                            target = nextEnemyPos.pos,
                            force = 10f,
                            rampUp = 1f,
                        )
                    )
                }

                engine.addEntity(nextEntity)
            }
    }


}
