/*
 * Turns entities whose health is zero or below into death effects and removes them. It visits
 * every entity with a HealthComponent each frame, and players are clamped to at least 0.1, so they
 * never enter the removal branch. A SpeedyDumbZombie also explodes with sound and camera shake.
 * Any entity with a dynamic animation spawns loot, a death animation and, if it has debris, a
 * delayed debris sprite. Every dead entity is removed, with or without an animation.
 */
package org.dalrato.kgame.engine.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import kotlin.math.max
import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.ecs.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.component.draw.Direction
import org.dalrato.kgame.engine.ecs.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.entity.DelayAddEntity
import org.dalrato.kgame.engine.ecs.entity.ItemDropEntity
import org.dalrato.kgame.engine.ecs.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.entity.attack.SelfExplodeAttackEntity
import org.dalrato.kgame.engine.ecs.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.entity.effect.SingleEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.entity.effect.SingleEffectEntity
import org.dalrato.kgame.engine.ecs.entity.enemy.SpeedyDumbZombie
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class DeathSystem(val world: World): IteratingSystem(Family.all(HealthComponent::class.java).get()) {
  private val assetManager = globals.assetManager

  override fun processEntity(entity: Entity, deltaTime: Float) {
    val health = Mapper.health.get(entity)
    // note that this prevents the player from dying
    if (entity is PlayerEntity) {
      health.currentHealth = max(0.1f, health.currentHealth)
    }
    if (health.currentHealth <= 0) {
      if (entity is SpeedyDumbZombie) {
        val pos = Mapper.position.get(entity).pos

        // Sound.play takes volume, pitch and pan: volume is the effects level times master, pitch
        // is randomized through lerp, and pan 0 centres it.
        assetManager.get<Sound>(Asset.Sound.explosion).play(
          EngineConfig.Volume.EFFECTS * EngineConfig.Volume.MASTER,
          lerp(Random.nextFloat(), 0.7f, 0.8f),
          0f)

        engine.addEntity(SelfExplodeAttackEntity(world, pos.copy(), 1f))
        // Each shake component is 0.5 minus a value in [0, 1), so it falls in (-0.5, 0.5]; draws
        // of 0.2 and 0.9 give (0.3, -0.4).
        engine.addEntity(CameraMoveEntity(CameraShake(
          x(
            0.5f - Random.nextFloat(),
            0.5f - Random.nextFloat(),
          ),
          0.5f,
          0.1f
        )))
      }

      MapperNullable.Gfx.dynamicAnimation.get(entity)?.let {
        val pos = Mapper.position.get(entity).pos
        val dynAnim = Mapper.dynamicAnimation.get(entity)
        val lt = Mapper.lootTable.get(entity)
        // Loot is optional, and each generated item becomes its own drop at the death position.
        lt?.let {
          for (item in lt.lootTable.generateItems()) {
            engine.addEntity(ItemDropEntity(item.item, pos.copy()))
          }
        }
        engine.addEntity(SingleEffectAnimationEntity(
          dynAnim.dynamicAnimation.animationSet.death.toGdxAnimation(),
          pos.copy(), dynAnim.size, dynAnim.direction
        ))

        // debris
        val debris = MapperNullable.debris.get(entity)
        debris?.let {
          // When not facing left, debris is shifted right by a quarter of the sprite width, and it
          // always sits a third of the height lower; size (2, 3) facing right gives offset (0.5,
          // -1).
          val direction = if (dynAnim.direction == Direction.LEFT) 0f else dynAnim.size.x / 4f
          engine.addEntity(DelayAddEntity(
            dynAnim.dynamicAnimation.animationSet.death.baseDuration,
            SingleEffectEntity(debris.texture, pos.copy() + Vector2(direction, -dynAnim.size.y / 3f), dynAnim.size.copy().scl(0.9f), -3,
            lerp(Random.nextFloat(), 0f, 360f),
          lerp(Random.nextFloat(), 0.7f, 1f),
          )
          )
          )
        }
      }

      engine.removeEntity(entity)
    }
  }
}
