/*
 * Drives the player's animation state and facing each frame. After a short start-up delay, it
 * takes the first player and inventory entities. It folds the weapon, boots and active buff
 * modifiers into attack and move speeds for the animation. Then it picks which way the player
 * faces. The entity lists are cached in addedToEngine, so update relies on the system having been
 * added to an engine first.
 */
package org.dalrato.kgame.engine.ecs.core.system.player

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.input.AnimationSpeedModifier
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.modifier.ModifierEngine
import org.dalrato.kgame.engine.modifier.attackSpeedCoeff
import org.dalrato.kgame.engine.util.get

class PlayerInputSystem(
    private val world: World
) : EntitySystem() {

    var target: Vector2? = null

    private lateinit var players: ImmutableArray<Entity>
    private lateinit var inventories: ImmutableArray<Entity>

    /**
     * Live family views are stored once here, and update reads them every frame without querying
     * the engine again.
     */
    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(
            Family.one(
                PlayerCharacterComponent::class.java
            ).get()
        )
        inventories = engine.getEntitiesFor(
            Family.one(
                InventoryComponent::class.java
            ).get()
        )
    }

    /**
     * The update is skipped while the value is zero or above. With 0.1 and a delta of 0.016,
     * frames one to seven only count it down, and frame eight runs.
     */
    var initDelay: Float = 0.1f
    override fun update(delta: Float) {
        if (initDelay >= 0) {
            initDelay -= delta
            return
        }
        // Only the first matching entity is used. If there is no player or no inventory entity,
        // the frame does nothing.
        val player = players.firstOrNull() ?: return
        val inventoryEntity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory.get(inventoryEntity) ?: return
        val powerups = player.get<ModifiersComponent>()
        val animation = Mapper.dynamicAnimation.get(player)
        val playerState = animation.dynamicAnimation
        val position = Mapper.position.get(player).pos
        val velocity = Mapper.velocity.get(player)

        // Buff modifiers are appended to the weapon's own, and attack speed is the base attack
        // speed times the coefficient of that combined list.
        val combinedModifiers = inventory.weapon.baseAttack.modifiers + powerups.buffs.flatMap { it.modifiers }
        val attackSpeed = inventory.weapon.baseAttack.baseAttackSpeed * combinedModifiers.attackSpeedCoeff()

        // Movement pairs the same buffs with the boots' modifiers rather than the weapon's.
        val movementModifiers = inventory.boots.modifiers + powerups.buffs.flatMap { it.modifiers }
        val speedModifier = ModifierEngine.speed(movementModifiers, 2f)
        playerState.update(
            delta = delta,
            speed = AnimationSpeedModifier(
                attack = attackSpeed,
                move = speedModifier
            )
        )

        // While the right button is held, the player faces the pointer. A pointer x greater than
        // the player's x faces right, and an equal or smaller x faces left.
        if (Gdx.input.isButtonPressed(Input.Buttons.RIGHT)) {
            val sp = scaledPointer()
            animation.direction = if (sp.x > position.x)
                Direction.RIGHT
            else
                Direction.LEFT
        }

        // This runs after the pointer check, so horizontal movement overrides pointer facing. At
        // zero x speed the earlier direction is kept.
        if (velocity.speed.x != 0f) {
            animation.direction = if (velocity.speed.x > 0f) Direction.RIGHT else Direction.LEFT
        }
    }
}
