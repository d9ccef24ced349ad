/*
 * Each frame, this system advances the player's animation with speeds taken from the equipped
 * gear, then sets which way the player faces. After a short startup countdown it takes the first
 * player entity and the first inventory entity. It scales the attack animation by the weapon's
 * modifiers and the walk animation by the boots' modifiers. Facing is set by the pointer while the
 * right button is held, then by horizontal velocity, so movement has the final say.
 */
package org.dalrato.kgame.engine.ecs.system.player

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World

import org.dalrato.kgame.engine.behaviour.AnimationSpeedModifier
import org.dalrato.kgame.engine.ecs.component.draw.Direction.LEFT
import org.dalrato.kgame.engine.ecs.component.draw.Direction.RIGHT
import org.dalrato.kgame.engine.ecs.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.modifier.ModifierEngine

class PlayerInputSystem(
  private val world: World
): EntitySystem() {

  var target: Vector2? = null
  /**
   * Seconds to wait before input is handled; each skipped call subtracts delta. With 0.1 and a
   * delta of 0.05, the first three calls leave 0.05, 0.0 and -0.05, so the fourth call is the
   * first to run.
   */
  var initDelay = 0.1f

  private lateinit var players: ImmutableArray<Entity>
  private lateinit var inventories: ImmutableArray<Entity>

  override fun addedToEngine(engine: Engine) {
    // These are live Ashley arrays, so entities added to the engine later are picked up without
    // calling this again.
    players = engine.getEntitiesFor(Family.one(PlayerCharacterComponent::class.java).get())
    inventories = engine.getEntitiesFor(Family.one(InventoryComponent::class.java).get())
  }

  override fun update(delta: Float) {
    if (initDelay >= 0) {
      initDelay -= delta
      return
    }
    // Only the first match is used; with no player or no inventory the frame is skipped silently.
    val player = players.firstOrNull() ?: return
    val inventoryEntity = inventories.firstOrNull() ?: return

    val inventory = Mapper.inventory[inventoryEntity] ?: return

    val animation = Mapper.dynamicAnimation[player]
    val playerState = animation.dynamicAnimation

    val position = Mapper.position[player].pos
    val velocity = Mapper.velocity[player]

    playerState.update(
      delta,
      AnimationSpeedModifier(
        attack = 1f + ModifierEngine.Attack.attackSpeed(inventory.weapon.mods),
        walk = ModifierEngine.speed(inventory.boots.mods, baseSpeed = 2f)
      )
    )

    // while the right mouse button is held, face towards the pointer
    if (Gdx.input.isButtonPressed(Buttons.RIGHT)) {
      val sp = scaledPointer()
      animation.direction = if (sp.x > position.x) RIGHT else LEFT
    }
    // if speed is not zero, then turn right or left depending on negative or positive speed.
    if (velocity.speed.x != 0f) {
      // This runs after the pointer check, so any horizontal movement overrides pointer facing. A
      // zero x speed keeps the last direction.
      animation.direction = if (velocity.speed.x > 0) RIGHT else LEFT
    }
  }

}
