/*
 * Resolves the plain contacts that CollisionHandler records as CollisionComponent, whose entity
 * field names the other party. The pair is checked in both orders by a series of independent
 * blocks rather than alternatives, so one hit can pass through several. The first block tracks
 * damage dealt to monsters. The next gives zombies extra pathfinding speed and a damage label.
 * Then any SimpleAttackEntity explodes, with sound, animation, light, shake and a scorch mark,
 * damages the other side and is removed. The last shows zombie boss text. The CollisionComponent
 * is removed at the end.
 */
package org.dalrato.kgame.engine.ecs.collision.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.attack.component.skills.DamageComponent
import org.dalrato.kgame.engine.ecs.collision.component.CollisionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.entity.attack.SimpleAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.LightEffectEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.SingleEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.SingleEffectEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.ZombieBossEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.ZombieEntity
import org.dalrato.kgame.engine.ecs.core.entity.gameobjects.TextEffectEntity
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.MapperNullable
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.getOrNull
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.game.GameState

/**
 * Calls [b] with the two objects ordered as (A, B) if they match those types in either order.
 */
inline fun <reified A : Entity, reified B : Entity> collisionOfType(
    e1: Any,
    e2: Any,
    b: (A, B) -> Unit
) {
    // Both orderings are tried, (e1, e2) first. With A = ZombieEntity and B = SimpleAttackEntity,
    // an attack in e1 and a zombie in e2 calls b(zombie, attack). Objects matching neither
    // ordering make this a no-op.
    when {
        e1 is A && e2 is B -> b(e1, e2)
        e1 is B && e2 is A -> b(e2, e1)
        else -> {
        }
    }
}

class CollisionResolveSystem : IteratingSystem(Family.all(CollisionComponent::class.java).get()) {

    /**
     * These are read from globals when the system is constructed, so globals must be set up before
     * this system is created.
     */
    private val am: AssetManager = globals.assetManager
    private val gameState: GameState = globals.state

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val col1 = Mapper.collision.get(entity)
        // The other party of the contact. Each block below whose type checks match runs in turn
        // within this one call.
        val entity2 = col1.entity

        // Track damage dealt: the monster is always looked up on the other entity, the damage on this one
        if (entity is SimpleAttackEntity && entity2 is Entity) {
            val fireball = entity
            val monster = entity2.getOrNull<MonsterComponent>()
            val damage = fireball.getOrNull<DamageComponent>()

            // A missing DamageComponent counts as 0. If damage is fractional, toInt drops the
            // fraction, so 12.7 adds 12.
            if (monster != null) gameState.damageDealt += damage?.damage?.toInt() ?: 0
        } else if (entity2 is SimpleAttackEntity) {
            val monster = entity.getOrNull<MonsterComponent>()
            val damage = entity2.getOrNull<DamageComponent>()

            if (monster != null) gameState.damageDealt += damage?.damage?.toInt() ?: 0
        }

        // Zombie hits are handled in either order by two mirror branches. They run in addition to
        // the generic attack block below, not instead of it.
        if (entity is ZombieEntity && entity2 is SimpleAttackEntity) {
            val fireball = entity2
            val monster = entity
            val velocity = Mapper.velocity.get(fireball).speed
            val damage = Mapper.damage.get(fireball).damage
            val toRemove = fireball
            // Vector2.nor normalizes the fireball's velocity vector in place and returns it, so
            // the stored speed has unit length from here on, including when the generic block
            // reads it.
            val entityDirection = velocity.nor()
            val pAi = Mapper.pathfindingAI.get(monster)
            val monsterPos = Mapper.position.get(monster).pos
            // All components are read before the fireball is removed below. Health is reduced by
            // the generic fireball branch further down.
            // Each hit raises this zombie's pathfinding speed by 0.1, with no upper limit. Five
            // hits add 0.5.
            pAi.speed += 0.1f
            // While the engine is updating, Ashley queues this removal, so the fireball is still
            // present for the blocks below in this call.
            engine.removeEntity(toRemove)

            // This short shake follows the fireball's travel direction. The generic block adds a
            // second one lasting 0.1 instead of 0.05.
            engine.addEntity(CameraMoveEntity(CameraShake(
                direction = entityDirection,
                duration = 0.05f,
                intensity = 0.1f
            )))


            // The offset components fall in [0, 0.2) and [0, 0.3); random draws of 0.5 and 0.5
            // give (0.1, 0.15).
            engine.addEntity(TextEffectEntity(
                text = "-$damage",
                position = copy(monsterPos),
                offset = (0.2f * Random.nextFloat()) x (0.3f * Random.nextFloat()),
                color = Color.BLACK,
            ))
        } else if (entity is SimpleAttackEntity && entity2 is ZombieEntity) {
            val fireball = entity
            val monster = entity2
            val velocity = Mapper.velocity.get(fireball).speed
            val damage = Mapper.damage.get(fireball).damage
            val toRemove = fireball
            val entityDirection = velocity.nor()
            val pAi = Mapper.pathfindingAI.get(monster)
            val monsterPos = Mapper.position.get(monster).pos
            pAi.speed += 0.10f
            engine.removeEntity(toRemove)

            engine.addEntity(CameraMoveEntity(CameraShake(
                direction = entityDirection,
                duration = 0.05f,
                intensity = 0.1f
            )))

            engine.addEntity(TextEffectEntity(
                text = "-$damage",
                position = copy(monsterPos),
                offset = (0.2f * Random.nextFloat()) x (0.3f * Random.nextFloat()),
                color = Color.BLACK,
            ))
        }

        // The generic impact runs for any SimpleAttackEntity hitting any entity, zombies included.
        // It produces sound, an explosion animation, a light flash, camera shake and a scorch mark
        // at the attack's position, then applies damage and removes the attack. Because of the
        // else-if, when both sides are attacks, only this entity explodes.
        if (entity is SimpleAttackEntity && entity2 is Entity){
            val fireball = entity
            val localPos = Mapper.position.get(fireball).pos
            val localVelocity = Mapper.velocity.get(fireball).speed
            globals.soundPlayer.playDirectional(
                am.get(Asset.Sound.explosion),
                position = localPos,
                volume = .4f,
                pitch = lerp(Random.nextFloat(), .9f, 1.1f),
            )

            engine.addEntity(
                SingleEffectAnimationEntity(
                    animation = am.get(Asset.Animation.explosion),
                    position = copy(localPos),
                    size = (0.7f x 0.7f).scl(lerp(Random.nextFloat(), 0.5f, 1.2f)),
                    layer = 1,
                )
            )

            // The light's duration evaluates to 0.0145 × 10 = 0.145, with RGBA color (0.9, 0.6, 0,
            // 0.9) and 20 rays.
            engine.addEntity(
                LightEffectEntity(
                    LightStaticComponent(
                        pos = copy(localPos),
                        color = Color(0.9f, 0.6f, 0f, 0.9f),
                        rays = 20,
                        distance = 1.2f,
                    ),
                    duration = 0.0145f * 10,
                )
            )

            // localVelocity is normalized in place here as well.
            engine.addEntity(CameraMoveEntity(CameraShake(
                direction = localVelocity.nor(),
                duration = 0.1f,
                intensity = 0.1f,
            )))


            // Each impact draws fresh random values for the scorch mark's offset, size, rotation
            // and opacity.
            val roffset = Vector2(
                lerp(Random.nextFloat(), -0.2f, 0.2f),
                lerp(Random.nextFloat(), -0.3f, 0.3f),
            )
            val rsize = lerp(Random.nextFloat(), 0.3f, 0.8f)

            engine.addEntity(
                SingleEffectEntity(
                    texture = am.get(Asset.Texture.scorchMark),
                    position = plus(copy(localPos), roffset),
                    size = rsize x rsize,
                    layer = -2,
                    rotation = lerp(Random.nextFloat(), 0f, 360f),
                    opacity = lerp(Random.nextFloat(), .7f, 1f),
                )
            )

            // Health on the target is optional: without it nothing is subtracted, yet the attack
            // is still removed. Example: currentHealth 30 and damage 10 leave 20, with no clamping
            // at 0 here.
            val h = MapperNullable.health.get(entity2)
            val d = Mapper.damage.get(entity)
            if (h != null) h.currentHealth -= d.damage
            engine.removeEntity(entity)
        } else if (entity2 is SimpleAttackEntity){
            val fireball = entity2
            val localPos = Mapper.position.get(fireball).pos
            val localVelocity = Mapper.velocity.get(fireball).speed
            globals.soundPlayer.playDirectional(
                am.get(Asset.Sound.explosion),
                position = localPos,
                volume = .4f,
                pitch = lerp(Random.nextFloat(), .9f, 1.1f),
            )

            engine.addEntity(
                SingleEffectAnimationEntity(
                    animation = am.get(Asset.Animation.explosion),
                    position = copy(localPos),
                    size = (0.7f x 0.7f).scl(lerp(Random.nextFloat(), 0.5f, 1.2f)),
                    layer = 1,
                )
            )

            engine.addEntity(
                LightEffectEntity(
                    LightStaticComponent(
                        pos = copy(localPos),
                        color = Color(0.9f, 0.6f, 0f, 0.9f),
                        rays = 20,
                        distance = 1.2f,
                    ),
                    duration = 0.0145f * 10,
                )
            )

            engine.addEntity(CameraMoveEntity(CameraShake(
                direction = localVelocity.nor(),
                duration = 0.1f,
                intensity = 0.1f,
            )))

            val roffset = Vector2(
                lerp(Random.nextFloat(), -0.2f, 0.2f),
                lerp(Random.nextFloat(), -0.3f, 0.3f),
            )
            val rsize = lerp(Random.nextFloat(), 0.3f, 0.8f)

            engine.addEntity(
                SingleEffectEntity(
                    texture = am.get(Asset.Texture.scorchMark),
                    position = plus(copy(localPos), roffset),
                    size = rsize x rsize,
                    layer = -2,
                    rotation = lerp(Random.nextFloat(), 0f, 360f),
                    opacity = lerp(Random.nextFloat(), .7f, 1f),
                )
            )

            val h = MapperNullable.health.get(entity)
            val d = Mapper.damage.get(entity2)
            if (h != null) h.currentHealth -= d.damage
            engine.removeEntity(entity2)
        }

        // A zombie boss hit only adds text here. Health loss and removal of the attack come from
        // the generic block above, and the boss gets no speed increase.
        if (entity is ZombieBossEntity && entity2 is SimpleAttackEntity) {
            val fireball = entity2
            val monster = entity
            val damage = Mapper.damage.get(fireball).damage
            val monsterPos = Mapper.position.get(monster).pos

            engine.addEntity(TextEffectEntity(
                text = "-$damage",
                position = copy(monsterPos),
                offset = (0.2f * Random.nextFloat()) x (0.3f * Random.nextFloat()),
                color = Color.BLACK,
            ))

            // nextFloat lies in [0, 1), so a grunt appears on about 20% of hits. With separate
            // draws r, its offset x is 0.6 - 0.5r, within (0.1, 0.6], and y is 0.5 + 0.3r, within
            // [0.5, 0.8).
            if (Random.nextFloat() > 0.8) {
                engine.addEntity(TextEffectEntity(
                    text = listOf("BLURGH", "RAURGHhh", "URRHGH").random(),
                    position = copy(monsterPos),
                    offset = (0.6f + -0.5f * Random.nextFloat()) x (0.5f + 0.3f * Random.nextFloat()),
                    color = Color.BLACK,
                    duration = 1.0f,
                ))
            }
        } else if (entity is SimpleAttackEntity && entity2 is ZombieBossEntity) {
            val fireball = entity
            val monster = entity2
            val damage = Mapper.damage.get(fireball).damage
            val monsterPos = Mapper.position.get(monster).pos

            engine.addEntity(TextEffectEntity(
                text = "-$damage",
                position = copy(monsterPos),
                offset = (0.2f * Random.nextFloat()) x (0.3f * Random.nextFloat()),
                color = Color.BLACK,
            ))

            if (Random.nextFloat() > 0.8) {
                engine.addEntity(TextEffectEntity(
                    text = listOf("BLURGH", "RAURGHhh", "URRHGH").random(),
                    position = copy(monsterPos),
                    offset = (0.6f + -0.5f * Random.nextFloat()) x (0.5f + 0.3f * Random.nextFloat()),
                    color = Color.BLACK,
                    duration = 1.0f,
                ))
            }
        }
        // Removing the component drops the entity from this system's family, so each recorded
        // contact is resolved once; a new beginContact must add it again.
        entity.remove(CollisionComponent::class.java)
    }
}
