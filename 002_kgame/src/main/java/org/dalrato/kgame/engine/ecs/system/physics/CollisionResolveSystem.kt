/*
 * Resolves each pending collision once. Every entity holding a CollisionComponent is paired with
 * the entity stored in that component, and three typed handlers run in turn on the pair. A zombie
 * hit by an attack loses health and speeds up. Any attack impact spawns a sound, an explosion, a
 * camera shake and a scorch mark, and damages non-zombies that have health. A boss hit shows
 * damage text. The component is then removed.
 */
package org.dalrato.kgame.engine.ecs.system.physics

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.component.physics.CollisionComponent
import org.dalrato.kgame.engine.ecs.entity.attack.SimpleAttackEntity
import org.dalrato.kgame.engine.ecs.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.entity.effect.SingleEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.entity.effect.SingleEffectEntity
import org.dalrato.kgame.engine.ecs.entity.enemy.ZombieBossEntity
import org.dalrato.kgame.engine.ecs.entity.enemy.ZombieEntity
import org.dalrato.kgame.engine.ecs.entity.gameobjects.TextEffectEntity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class CollisionResolveSystem : IteratingSystem(
    Family.all(
        CollisionComponent::class.java
    ).get()
) {
    /**
     * Cached asset manager, used to fetch the explosion sound, the explosion animation and the
     * scorch texture in the impact handler.
     */
    val am = globals.assetManager

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val collisionComponent = Mapper.collision.get(entity)
        // The other side of the collision. Either side may be either handler type, and a null
        // value matches no handler because every type check fails.
        val e2 = collisionComponent.entity

        // This also matches when entity is the attack and e2 is the zombie, because
        // collisionOfType swaps the arguments into (zombie, attack) order.
        collisionOfType<ZombieEntity, SimpleAttackEntity>(entity, e2) { monster, fireball ->
            val fireballVelocity = Mapper.velocity.get(fireball)
            //Apply damage to monster
            val damage = Mapper.damage.get(fireball).damage
            val ai = Mapper.pathfindingAI.get(monster)
            val health = Mapper.health.get(monster)
            val monsterPos = Mapper.position.get(monster).pos
            val direction = fireballVelocity.speed.nor()
            health.currentHealth -= damage
            // Each hit raises the pathfinding speed by 0.1, so three hits add 0.3.
            ai.speed += 0.1f
            engine.removeEntity(fireball)
            engine.addEntity(CameraMoveEntity(CameraShake(direction, 0.05f, 0.10f)))
            // Floating text such as "-5" for a damage of 5, with a random vector whose x lies in
            // [0, 0.2) and whose y lies in [0, 0.3).
            engine.addEntity(TextEffectEntity(
                "-$damage",
                monsterPos.copy(),
                (0.2f * Random.nextFloat()) x (0.3f * Random.nextFloat()),
                Color.BLACK))
        }

        //If a fireball hit any other entity
        collisionOfType<SimpleAttackEntity, Entity>(entity, e2) { fireball, entity ->
            val pos = Mapper.position.get(fireball).pos
            val fireballVelocity = Mapper.velocity.get(fireball).speed

            // Explosion sound at the impact position with volume 0.4. The last argument is lerped
            // from a random factor between 0.9 and 1.1, so repeated impacts vary.
            globals.soundPlayer.playDirectional(am.get(Asset.Sound.explosion), pos, 0.4f, lerp(Random.nextFloat(), 0.9f, 1.1f))
            engine.addEntity(SingleEffectAnimationEntity(
                am.get(Asset.Animation.explosion),
                pos.copy(),
                (0.7f x 0.7f).scl(lerp(Random.nextFloat(), 0.5f, 1.2f))
            ))
            engine.addEntity(CameraMoveEntity(CameraShake(fireballVelocity.nor(), 0.1f, 0.1f)))

            // Random offset of up to 0.2 horizontally and 0.3 vertically, so scorch marks from
            // nearby hits do not stack exactly. The size is random from 0.3 to 0.8 on both axes.
            val roffset = Vector2(lerp(Random.nextFloat(), -0.2f, 0.2f), lerp(Random.nextFloat(), -0.3f, 0.3f))
            val rsize = lerp(Random.nextFloat(), 0.3f, 0.8f)
            val scorchMark = SingleEffectEntity(
                am.get(Asset.Texture.scorchMark),
                pos.copy().plus(roffset),
                rsize x rsize,
                -2,
                lerp(Random.nextFloat(), 0f, 360f),
                lerp(Random.nextFloat(), 0.7f, 1f),
            )
            engine.addEntity(scorchMark)

            val health = MapperNullable.health.get(entity)
            val damage = Mapper.damage.get(fireball)
            // Zombies are skipped because the first handler has already subtracted this damage,
            // and without the check a zombie would lose it twice. Entities without a health
            // component take no damage.
            if (health != null && entity !is ZombieEntity) health.currentHealth -= damage.damage
            engine.removeEntity(fireball)
        }

        collisionOfType<ZombieBossEntity, SimpleAttackEntity>(entity, e2) { monster, fireball ->
            //Show damage on monster
            val damage = Mapper.damage.get(fireball).damage
            val monsterPos = Mapper.position.get(monster).pos
            engine.addEntity(TextEffectEntity(
                "-$damage",
                monsterPos.copy(),
                (0.2f * Random.nextFloat()) x (0.3f * Random.nextFloat()),
                Color.BLACK
            ))
            // Random.nextFloat() returns a value in [0, 1), so the extra shout appears on about
            // one hit in five.
            if (Random.nextFloat() > 0.8) {
                engine.addEntity(TextEffectEntity(
                    listOf("BLURGH", "RAURGHhh", "URRHGH").random(),
                    monsterPos.copy(),
                    (0.6f + -0.5f * Random.nextFloat()) x (0.5f + 0.3f * Random.nextFloat()),
                    Color.WHITE,
                    1f,
                ))
            }
        }

        // Removing the component drops the entity from this system's family, so each collision is
        // handled in a single update instead of replaying its effects every frame.
        entity.remove(CollisionComponent::class.java)
    }

    /**
     * Calls b with the pair in (A, B) order whichever way round it arrives. If both orders match,
     * only (e1, e2) is used, and if neither matches nothing happens.
     */
    private inline fun <reified A, reified B> collisionOfType(e1: Any?, e2: Any?, b: (A, B) -> Unit) {
        if ((e1 is A) && (e2 is B)) b(e1, e2)
        else if ((e1 is B) && (e2 is A)) b(e2, e1)
    }
}
