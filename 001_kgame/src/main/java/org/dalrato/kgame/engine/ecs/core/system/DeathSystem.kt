/*
 * Each frame, every entity with a HealthComponent is checked for death. A dying player first gets
 * a camera anchor with a red light, a delayed still of its last death frame, a staggered burst of
 * blood splatters and a PlayerDeathAnimationSystem. It then falls through to the general branch
 * like any other entity. That branch counts monsters, makes SpeedyDumbZombie explode with sound
 * and camera shake, and spawns loot, the death animation and delayed debris for animated entities.
 * Finally it removes the dying entity.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import kotlin.math.max
import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.entity.DelayAddEntity
import org.dalrato.kgame.engine.ecs.core.entity.ItemDropEntity
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.SelfExplodeAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.SingleEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.SingleEffectEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.SpeedyDumbZombie
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.util.getOrNull
import org.dalrato.kgame.engine.values.Asset

/**
 * Takes the physics World only to hand it to the explosion attack spawned for a dying
 * SpeedyDumbZombie.
 */
class DeathSystem(
    val world: World
) : IteratingSystem(Family.all(HealthComponent::class.java).get()) {
    private val am = globals.assetManager
    private val gameState = globals.state

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val health = Mapper.health.get(entity)

        if (entity is PlayerEntity) {
            if (EngineConfig.Debug.UNKILLABLE) {
                // With the debug flag on, health is clamped to at least 0.1, so the death check
                // below never fires for the player.
                health.currentHealth = max(0.1f, health.currentHealth)
            }

            if (health.currentHealth <= 0f) {
                // The position is copied so the camera anchor, light and splatters spawned here
                // hold their own vector rather than the one of the entity removed at the end of
                // this call.
                val pos = entity.get<PositionComponent>().pos.copy()
                engine.addEntity(
                    Entity()
                        .add(PositionComponent(pos))
                        .add(CameraFollowComponent())
                        .add(LightStaticComponent(pos, Color(1f, 0f, 0f, 1f), 50, 10f))
                )
                val playerAnimation = entity.get<DynamicAnimationComponent>()
                val deathAnimation = playerAnimation.dynamicAnimation.animationSet.death
                val deathFrame = SpriteGfxComponent(
                    deathAnimation.frames.last(),
                    playerAnimation.size,
                    -1
                )
                println(deathFrame)
                // The still frame appears one frame-share after the animation's base duration;
                // e.g. a base duration of 0.8 with 4 frames gives 0.8 + 0.2 = 1.0 s.
                val delayForBloodSplatters =
                    deathAnimation.baseDuration + deathAnimation.baseDuration / deathAnimation.frames.size
                engine.addEntity(DelayAddEntity(delayForBloodSplatters, Entity().add(deathFrame).add(PositionComponent(pos))))

                // Delays grow with the index plus a random share of it: splatter 0 appears at
                // once, while splatter 35 appears between about 1.17 s and 4.67 s.
                repeat(36) {
                    val offset = Vector2(
                        Random.nextFloat().lerp(-0.25f, 0.25f),
                        Random.nextFloat().lerp(-0.3f, 0.1f)
                    )
                    val size = Random.nextFloat().lerp(0.1f, 0.3f)
                    val delay = it / 30f + it * (Random.nextFloat() / 10f)
                    engine.addEntity(DelayAddEntity(delay, SingleEffectEntity(
                        am.get(Asset.Texture.bloodsplatter),
                        pos.copy() + offset,
                        x(size, size),
                        -2,
                        Random.nextFloat().lerp(0f, 360f),
                        Random.nextFloat().lerp(0.5f, 0.8f),
                    )))
                }
                // Added once per death; the player is removed at the end of this call, so this
                // branch does not run again for it.
                engine.addSystem(PlayerDeathAnimationSystem())
            }
        }

        // The player reaches this too, so a dead player also goes through removal and, if
        // animated, through the generic effects below.
        if (health.currentHealth <= 0f) {
            if (entity.getOrNull<MonsterComponent>() != null) {
                gameState.monstersKilled += 1
            }

            if (entity is SpeedyDumbZombie) {
                val pos = Mapper.position.get(entity).pos
                // Volume is the effect volume scaled by the master volume, pitch is randomised
                // between 0.7 and 0.8, and pan stays centred.
                am.get(Asset.Sound.explosion).play(
                    gameConfig.volumeEffect * gameConfig.volumeMaster,
                    Random.nextFloat().lerp(0.7f, 0.8f),
                    0f,
                )
                engine.addEntity(SelfExplodeAttackEntity(world, pos.copy(), 1f))
                engine.addEntity(
                    CameraMoveEntity(
                        CameraShake(
                            x(0.5f - Random.nextFloat(), 0.5f - Random.nextFloat()),
                            0.5f,
                            0.1f,
                        ),
                    )
                )
            }

            // Loot, the death animation and debris are produced only for entities with a dynamic
            // animation; others are removed without any of them.
            MapperNullable.Gfx.dynamicAnimation.get(entity)?.let {
                val pos = Mapper.position.get(entity).pos
                val anim = Mapper.dynamicAnimation.get(entity)

                // Drop loot
                val lootTable = Mapper.lootTable.get(entity)
                lootTable?.lootTable?.generateItems()?.forEach { loot ->
                    engine.addEntity(ItemDropEntity(loot.item, pos.copy()))
                }

                val deathAnimation = anim.dynamicAnimation.animationSet.death
                engine.addEntity(SingleEffectAnimationEntity(
                    deathAnimation.toGdxAnimation(),
                    pos.copy(),
                    anim.size,
                    anim.direction,
                ))

                MapperNullable.debris.get(entity)?.let { debris ->
                    val debrisPos = pos.copy().plus(Vector2(
                        if (anim.direction == Direction.LEFT) 0f else anim.size.x / 4f,
                        -anim.size.y / 3f
                    ))
                    // Delayed by the same base duration the death animation uses.
                    engine.addEntity(DelayAddEntity(anim.dynamicAnimation.animationSet.death.baseDuration, SingleEffectEntity(
                        debris.texture,
                        debrisPos,
                        anim.size.copy().scl(0.9f),
                        -3,
                        Random.nextFloat().lerp(0f, 360f),
                        Random.nextFloat().lerp(0.7f, 1f)
                    )))
                }
            }
            // Every entity at or below zero health leaves the engine here, whichever branches ran
            // above.
            engine.removeEntity(entity)
        }
    }
}
