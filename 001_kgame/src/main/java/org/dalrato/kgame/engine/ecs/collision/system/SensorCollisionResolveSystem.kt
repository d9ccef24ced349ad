/*
 * Applies damage and hit feedback for entities holding a sensor collision record, which names the
 * other entity they touched. Each processed entity is checked against three attack types paired
 * with the player. On a match, the attack's damage is subtracted from the player's health and
 * added to the game state's damage total, and the collision component is removed so the entity
 * leaves this system's family. Any collision involving the player also plays a damage sound and
 * spawns blood splatters near the player.
 */
package org.dalrato.kgame.engine.ecs.collision.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.collision.component.SensorCollisionComponent
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.MovingFireAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.PoisonCloudAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.SelfExplodeAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.SingleEffectEntity
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.game.GameState

// Resolves sensor collisions between attacks and the player
class SensorCollisionResolveSystem : IteratingSystem(Family.all(SensorCollisionComponent::class.java).get()) {
    private val am: AssetManager = globals.assetManager
    private val gameState: GameState = globals.state

    // Calls b with the entities ordered as (A, B), whichever order they collided in
    private inline fun <reified A, reified B> collisionOfType(e1: Any, e2: Any, b:(A, B) -> Unit) {
        // The first order is tested first, so if both entities fit both types, b runs once with
        // the original order.
        if (e1 is A && e2 is B) {
            b(e1, e2)
            return
        }
        if (e1 is B && e2 is A) {
            b(e2, e1)
        }
    }

    /**
     * The processed entity owns the component and sc.entity is the other party, so either one may
     * be the player.
     */
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val sc = Mapper.sensorCollision[entity]
        val e1 = entity
        val e2 = sc.entity

        collisionOfType<SelfExplodeAttackEntity, PlayerEntity>(e1, e2) { attack, player ->
            val playerHealth = Mapper.health.get(player)
            val damage = Mapper.damage[attack].damage
            playerHealth.currentHealth -= damage
            // If damage is fractional, toInt drops the fraction: a 2.7 hit takes 2.7 health but
            // adds 2 to the total.
            gameState.damageTaken += damage.toInt()

            // Remove sensor collision
            entity.remove(SensorCollisionComponent::class.java)
        }

        collisionOfType<MovingFireAttackEntity, PlayerEntity>(e1, e2) { attack, player ->
            val playerHealth = Mapper.health.get(player)
            val damage = Mapper.damage[attack].damage
            playerHealth.currentHealth -= damage
            gameState.damageTaken += damage.toInt()

            // Remove sensor collision
            entity.remove(SensorCollisionComponent::class.java)
        }

        collisionOfType<PoisonCloudAttackEntity, PlayerEntity>(e1, e2) { attack, player ->
            val playerHealth = Mapper.health.get(player)
            val damage = Mapper.damage[attack].damage
            playerHealth.currentHealth -= damage
            gameState.damageTaken += damage.toInt()

            // Remove sensor collision
            entity.remove(SensorCollisionComponent::class.java)
        }


        // Any matches every entity, so this runs for each collision in which either side is the
        // player, including ones no attack branch handled. It runs after those branches and still
        // uses the local entities even if the component was already removed.
        collisionOfType<PlayerEntity, Any>(e1, e2) { player, _ ->
            val pos = Mapper.position[player].pos

            val sound: Sound = am[Asset.Sound.takeDamage]
            // Volume is 80% of effect times master volume, pitch is a random value between 0.7 and
            // 0.8, and the sound is panned to the centre.
            sound.play(gameConfig.volumeEffect * gameConfig.volumeMaster * 0.8f, lerp(Random.nextFloat(),0.7f,0.8f), 0f)

            // Random Blood Effects
            val randomParticleCount = (1..5).random(Random)
            // The range 1..5 is inclusive, so one to five splatters spawn. Their negative offsets
            // place them 0.1 to 0.5 left of and 0.1 to 0.3 below the player's position.
            repeat(randomParticleCount) {
                // Random offset
                val roffset = Vector2(
                    lerp(Random.nextFloat(),-0.5f,-0.1f), // X
                    lerp(Random.nextFloat(),-0.3f,-0.1f)  // Y
                )

                // Random size
                val rsize = lerp(Random.nextFloat(),0.15f,0.4f)

                // Add particle
                engine.addEntity(
                    SingleEffectEntity(
                    texture       = am[Asset.Texture.bloodsplatter],

                    position      = pos.copy() + roffset,

                    size          = rsize.x(rsize),
                    layer         = -2,
                    rotation      = lerp(Random.nextFloat(),0f,360f),

                    opacity       = lerp(Random.nextFloat(),0.5f,0.8f),
                ))
            }
        }
    }
}
