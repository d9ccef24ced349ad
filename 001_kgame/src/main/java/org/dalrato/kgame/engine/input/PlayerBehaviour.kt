/*
 * Drives the player from input every update. Dodge, attack and move requests are queued on the
 * DynamicAnimation, and while the current action is a dodge or a move the player's velocity is
 * steered toward that action's target. A click-marker entity is added to the engine at
 * construction. It follows the move target, is enabled when Moving starts and is disabled when
 * Moving completes. Leaving an Attack spawns an attack entity built from the player's inventory
 * mods.
 */
package org.dalrato.kgame.engine.input

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.physics.box2d.Body
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.entity.attack.PlayerAttackEntity
import org.dalrato.kgame.engine.ecs.entity.effect.PermaEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x

class PlayerBehaviour(
    val engine: Engine,
    val player: PlayerEntity,
) : AnimationStateChange {
    /**
     * The marker starts at the pointer position and is drawn with zIndex 10.
     */
    val targetEntity = PermaEffectAnimationEntity(
        animation = animations.mouseClick,
        pos = scaledPointer(),
        scale = x(.18f, .18f),
        zIndex = 10,
    )
    val targetEntityPos = Mapper.position.get(targetEntity)
    val body: Body? = Mapper.dynamicBody.get(targetEntity)?.body

    val dodgeCooldown = 0.5f
    var currentDodgeCooldown = 0f

    init {
        engine.addEntity(targetEntity)
    }

    override fun update(dynamicAnimation: DynamicAnimation, delta: Float, speed: AnimationSpeedModifier) {
        val currentAction = dynamicAnimation.action()
        val position = Mapper.position.get(player).pos
        val movement: VelocityComponent = Mapper.velocity.get(player)

        // This may keep going below zero, and the dodge check only needs it to be at or below 0.
        currentDodgeCooldown -= delta

        // Handle input
        if (movement.speed.x == 0f && movement.speed.y == 0f) dynamicAnimation.queueAction(ActionType.Idle)
        // Dodge takes priority over attack and move in the same frame, and each accepted dodge
        // resets the countdown to dodgeCooldown.
        if (clicked(InputKey.DODGE) && currentDodgeCooldown <= 0f) {
            currentDodgeCooldown = dodgeCooldown
            movement.speed = x(0f, 0f)
            dynamicAnimation.queueAction(ActionType.Dodge(scaledPointer()))
        } else if (pressed(InputKey.ATTACK)) {
            movement.speed = x(0f, 0f)
            dynamicAnimation.queueAction(ActionType.Attack(scaledPointer()))
        } else if (pressed(InputKey.MOVE)) {
            val target = scaledPointer()
            targetEntityPos.pos = copy(target)
            // A click within 0.2 of the player still moves the marker but queues no movement, the
            // same threshold used for arrival below.
            if (target.dst(position) >= 0.2f) {
                dynamicAnimation.queueAction(ActionType.Moving(target))
            }
        }

        // Mutate entities
        if (currentAction is ActionType.Dodge) {
            val targetPos = currentAction.target
            // A dodge moves at a fixed magnitude of 5 toward its target and ignores the speed
            // modifier; for example, a target 3 units to the right gives velocity (5, 0).
            val vector = (targetPos - position).nor().scl(5f)
            movement.speed = vector
            if (targetPos.dst(position) <= 0.2f) {
                dynamicAnimation.queueAction(ActionType.Idle)
                movement.speed = x(0f, 0f)
            }
        }
        if (currentAction is ActionType.Moving) {
            val targetPos = currentAction.target
            targetEntityPos.pos = copy(targetPos)
            // Walking speed equals speed.move, so this multiplier sets both the animation rate and
            // the velocity.
            val vector = (targetPos - position).nor().scl(speed.move)
            movement.speed = vector
            // On arrival, Idle takes effect at once because Moving is cancelable, and the velocity
            // is zeroed.
            if (targetPos.dst(position) <= 0.2f) {
                dynamicAnimation.queueAction(ActionType.Idle)
                movement.speed = x(0f, 0f)
            }
        }
    }

    /**
     * Entering Idle by any path, including the end of a dodge or attack animation, also zeroes the
     * velocity.
     */
    override fun newState(newAction: ActionType) {
        when (newAction) {
            is ActionType.Moving -> {
                targetEntity.enable()
            }
            is ActionType.Dodge -> {}
            ActionType.Idle -> {
                val movement = Mapper.velocity.get(player)
                movement.speed = x(0f, 0f)
            }
            else -> {}
        }
    }

    override fun completedState(completedAction: ActionType) {
        // This runs for every completed action, so a player without an inventory throws even when
        // leaving Idle.
        val inventory = Mapper.inventory.get(player) ?: throw IllegalStateException("No inventory")
        val position = Mapper.position.get(player).pos

        when (completedAction) {
            is ActionType.Attack -> {
                // This fires whenever Attack is left, either because it finished or because
                // Stagger interrupted it, and it aims at the pointer position captured when the
                // attack was queued.
                engine.addEntity(PlayerAttackEntity(inventory.allMods(), position, completedAction.target))
            }
            is ActionType.Moving -> {
                targetEntity.disable()
            }
            is ActionType.Dodge -> { }
            else -> {}
        }
    }
}
