/*
 * Applies the results of sensor contacts: each entity holding a SensorCollisionComponent is
 * checked against the partner entity stored in it. Self-explode, moving-fire and poison-cloud
 * attacks touching a player subtract their damage from the player's health and drop the component.
 * Any contact involving a player also plays a hurt sound and spawns blood splatters.
 */
package org.dalrato.kgame.engine.ecs.system.physics

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.physics.SensorCollisionComponent
import org.dalrato.kgame.engine.ecs.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.entity.attack.MovingFireAttackEntity
import org.dalrato.kgame.engine.ecs.entity.attack.PoisonCloudAttackEntity
import org.dalrato.kgame.engine.ecs.entity.attack.SelfExplodeAttackEntity
import org.dalrato.kgame.engine.ecs.entity.effect.SingleEffectEntity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class SensorCollisionResolveSystem : IteratingSystem(Family.all(SensorCollisionComponent::class.java).get()) {
    private val am = globals.assetManager

    // Calls b with the pair ordered as (A, B), whichever way round the two entities collided.
    private inline fun <reified A,reified B> collisionOfType(e1: Any, e2: Any, b: (A, B) -> Unit) {
        // Both orders are tried, so the match does not depend on which entity holds the component;
        // if both orders fit, only the (A, B) call runs.
        if (e1 is A && e2 is B) {
            b(e1, e2)
        } else if (e1 is B && e2 is A) {
            b(e2, e1)
        }
    }

    override fun processEntity(entity: Entity, deltaTime: Float) {
        // The partner is read before any branch runs, so it is still available after a branch
        // below removes the component.
        var e2 = Mapper.sensorCollision[entity].entity
        collisionOfType<SelfExplodeAttackEntity, PlayerEntity>(entity, e2) { attack, player ->
            val playerHealth = Mapper.health[player]
            val damage = Mapper.damage[attack].damage

            playerHealth.apply {
                // No floor is applied, so 10 health hit for 15 damage leaves -5.
                currentHealth -= damage
            }
            // Removing the component takes the entity out of this system's family, so the same
            // contact is not charged again on later frames.
            entity.remove(SensorCollisionComponent::class.java)
        }
        collisionOfType<MovingFireAttackEntity, PlayerEntity>(entity, e2) { attack, player ->
            val playerHealth = Mapper.health[player]
            val damage = Mapper.damage[attack].damage

            playerHealth.apply {
                currentHealth -= damage
            }
            entity.remove(SensorCollisionComponent::class.java)
        }
        collisionOfType<PoisonCloudAttackEntity, PlayerEntity>(entity, e2) { attack, player ->
            val playerHealth = Mapper.health[player]
            val damage = Mapper.damage[attack].damage

            playerHealth.apply {
                currentHealth -= damage
            }
            entity.remove(SensorCollisionComponent::class.java)
        }

        // With Any as the second type, this runs whenever either side is a player, including after
        // the attack branches above, and it leaves the component in place.
        collisionOfType<PlayerEntity, Any>(entity, e2) { player, _ ->
            val playerPos = Mapper.position[player].pos

            // Sound.play takes volume, pitch and pan; the pitch comes from a random lerp with
            // bounds 0.8 and 1.5, and pan 0 centres the sound.
            am.get<Sound>(Asset.Sound.takeDamage).play(
                    EngineConfig.Volume.EFFECTS * EngineConfig.Volume.MASTER * 0.8f,
                    lerp(Random.nextFloat(), 0.8f, 1.5f), 0f )
            // Each contact spawns between one and five splatters.
            for (i in 1 .. (1..5).random()) {
                // Both bounds on each axis are negative, so every splatter lands left of and below
                // the player position.
                val roffset = Vector2(lerp(Random.nextFloat(), -0.5f, -0.1f), lerp(Random.nextFloat(), -0.3f, -0.1f))
                val rsize = lerp(Random.nextFloat(), 0.15f, 0.4f)

                engine.addEntity(SingleEffectEntity(
                        am.get<TextureRegion>(Asset.Texture.bloodsplatter),
                        playerPos.copy() + roffset,
                        x(rsize, rsize),
                        -2,
                        lerp(Random.nextFloat(), 0f, 360f),
                        lerp(Random.nextFloat(), 0.5f, 0.8f))
                )
            }

        }

    }


}
