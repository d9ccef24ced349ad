/*
 * Drives the player entity each frame from one of three input modes: gamepad, click-to-move, or
 * WASD keys. Input is turned into actions queued on a DynamicAnimation, and calc then steers the
 * velocity toward the current action's target. As an AnimationStateChange, the class gets
 * callbacks when an action starts or completes; these play sounds, show or hide the target marker,
 * switch the body's collision group around a dodge, and spawn the attack entity. State shared
 * across calls includes the dodge cooldown, the running-sound id, the marker's position component,
 * and _speed, which keyboardControl caches for newState's running-sound pitch.
 */
package org.dalrato.kgame.engine.behaviour

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.controllers.Controllers
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import kotlin.math.abs
import kotlin.math.min
import kotlin.random.Random
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.logTimed
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.updateCollision
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.attack.PlayerAttackEntity
import org.dalrato.kgame.engine.ecs.core.entity.effect.PermaEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.modifier.AddModifierSystem
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.input.ActionType
import org.dalrato.kgame.engine.input.AnimationSpeedModifier
import org.dalrato.kgame.engine.input.AnimationStateChange
import org.dalrato.kgame.engine.input.DynamicAnimation
import org.dalrato.kgame.engine.input.InputKey
import org.dalrato.kgame.engine.input.clicked
import org.dalrato.kgame.engine.input.pressed
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.mappers
import org.dalrato.kgame.engine.values.Asset

class PlayerBehaviour(
    val engine: Engine,
    val player: PlayerEntity,
) : AnimationStateChange {

    private val am = globals.assetManager
    /**
     * Loaded at construction; a missing or mistyped asset is logged as critical and rethrown, so
     * the behaviour cannot be built without it.
     */
    val runningSound = try {
        am.assets[Asset.Sound.running] as Sound
    } catch (e: Exception) {
        Log.critical("AssetRef ${Asset.Sound.running} not loaded")
        throw e
    }
    /**
     * Holds the loop id while the running sound plays; it is set when Moving starts and cleared
     * when Moving completes.
     */
    var runningSoundId: Long? = null
    /**
     * Marker shown at the move target; its position starts at the pointer and is then overwritten
     * by gamepad movement and by calc.
     */
    val targetEntity = PermaEffectAnimationEntity(
        animation = try {
            am.assets[Asset.Animation.mouseClick] as Animation<TextureRegion>
        } catch (e: Exception) {
            Log.critical("AssetRef ${Asset.Animation.mouseClick} not loaded")
            throw e
        },
        position = scaledPointer(),
        size = x(.18f, .18f),
        layer = 10,
    )
    /**
     * Kept as a component reference, so assigning its pos moves the marker without looking it up
     * again.
     */
    val targetEntityPos = Mapper.position[targetEntity]
    /**
     * In seconds, since each handler subtracts frame delta from the current cooldown; at 60 fps
     * that is about 30 frames between dodges.
     */
    val dodgeCooldown = .5f
    /**
     * Starts at zero so the first dodge is allowed at once; it keeps going below zero while no
     * dodge happens, which still satisfies the <= 0 check.
     */
    var currentDodgeCooldown: Float = 0f

    init {
        // The target marker is only shown for controller and click-to-move input
        if (gameConfig.inputUseController || gameConfig.clickToMove) engine.addEntity(targetEntity)
    }

    override fun update(dynamicAnimation: DynamicAnimation, delta: Float, speed: AnimationSpeedModifier) {
        // While any AddModifierSystem is registered, the whole update is skipped, calc included,
        // so the player neither reads input nor steers.
        if (engine.systems.filterIsInstance<AddModifierSystem>().isNotEmpty()) return
        when {
            // Controller mode needs both the config flag and a connected controller; without a
            // controller it falls through to click-to-move or WASD.
            gameConfig.inputUseController && Controllers.getCurrent() != null -> gamepadControl(
                dynamicAnimation,
                delta,
                speed
            )

            gameConfig.clickToMove -> keyboardControl(dynamicAnimation, delta, speed)
            else -> keyboardWASDControl(dynamicAnimation, delta, speed)
        }
        // Runs after whichever handler ran, so velocity always follows the action the animation is
        // currently playing.
        calc(dynamicAnimation, delta, speed)
    }

    private fun gamepadControl(dynamicAnimation: DynamicAnimation, delta: Float, speed: AnimationSpeedModifier) {
        // Without a controller this returns before the cooldown is reduced.
        val controller = Controllers.getCurrent() ?: return
        currentDodgeCooldown -= delta

        val leftX = controller.getAxis(controller.mapping.axisLeftX)
        val leftY = controller.getAxis(controller.mapping.axisLeftY)
        val rightX = controller.getAxis(controller.mapping.axisRightX)
        val rightY = controller.getAxis(controller.mapping.axisRightY)
        val r1 = controller.getButton(controller.mapping.buttonR1)
        val a = controller.getButton(controller.mapping.buttonA)
        val pos = Mapper.position.get(player).pos
        val vel = Mapper.velocity.get(player)

        // Branch order sets priority: dodge, then right-stick attack, then left-stick move, then
        // idle. Stick Y is negated before building world vectors.
        when {
            r1 && currentDodgeCooldown <= 0f -> {
                currentDodgeCooldown = dodgeCooldown
                vel.speed = x(0f, 0f)
                // Dodge target is 2 units along the left stick; with the stick centred, the target
                // equals pos and calc's .2 arrival check ends the dodge at once.
                dynamicAnimation.queueAction(ActionType.Dodge(pos + Vector2(leftX, -leftY).scl(2f)))
            }

            // Only a strong right-stick push, past .8 on either axis, attacks, aiming 3 units out
            // in that direction.
            abs(rightX) > .8 || abs(rightY) > .8 -> {
                vel.speed = x(0f, 0f)
                dynamicAnimation.queueAction(ActionType.Attack(pos + Vector2(rightX, -rightY).scl(3f)))
            }

            // Values at or below .1 are treated as dead zone and fall through to Idle.
            abs(leftX) > .1 || abs(leftY) > .1 -> {
                val targetPos = pos + Vector2(leftX, -leftY).scl(2f)
                targetEntityPos.pos = targetPos.copy()
                dynamicAnimation.queueAction(ActionType.Moving(targetPos))
            }

            else -> {
                dynamicAnimation.queueAction(ActionType.Idle)
            }
        }
    }

    private fun keyboardWASDControl(dynamicAnimation: DynamicAnimation, delta: Float, speed: AnimationSpeedModifier) {
        // Opposite keys cancel to zero, and diagonals give (±1, ±1) unnormalised; calc normalises
        // the direction, so diagonal speed is not faster.
        var xKeyboard =
            (if (InputKey.MOVE_LEFT.pressed()) -1f else 0f) + (if (InputKey.MOVE_RIGHT.pressed()) 1f else 0f)
        var yKeyboard = (if (InputKey.MOVE_UP.pressed()) 1f else 0f) + (if (InputKey.MOVE_DOWN.pressed()) -1f else 0f)
        val moving = (abs(xKeyboard) + abs(yKeyboard)) > 0f
        // Registers the mapper in the shared mappers cache the first time only; later calls reuse
        // it, so the !! below cannot see a missing entry.
        if (!mappers.containsKey(PositionComponent::class.java)) {
            logTimed("Added new mapper for ${PositionComponent::class.java}") {
                mappers[PositionComponent::class.java] = ComponentMapper.getFor(PositionComponent::class.java)
            }
        }
        val pos = (mappers[PositionComponent::class.java]!!.get(player) as PositionComponent).pos
        val vel = Mapper.velocity.get(player)
        currentDodgeCooldown -= delta
        // Idle is queued before the when, so an attack can still be queued in the same frame while
        // standing still.
        if (!moving) dynamicAnimation.queueAction(ActionType.Idle)
        when {
            // Dodging needs a held direction. The target is 100 units away along that direction,
            // so in practice it only sets the heading.
            moving && InputKey.DODGE.clicked() && currentDodgeCooldown <= 0f -> {
                currentDodgeCooldown = dodgeCooldown
                vel.speed = x(0f, 0f)
                dynamicAnimation.queueAction(ActionType.Dodge(pos + x(xKeyboard, yKeyboard).scl(100f)))
            }

            // Even in WASD mode the attack aims at the pointer, not the key direction.
            InputKey.ATTACK.pressed() -> {
                vel.speed = x(0f, 0f)
                dynamicAnimation.queueAction(ActionType.Attack(scaledPointer()))
            }

            moving -> {
                // Target is 2 units ahead of the player and is recomputed every frame the keys are
                // held.
                dynamicAnimation.queueAction(ActionType.Moving(pos + Vector2(xKeyboard, yKeyboard).scl(2f)))
            }
        }
    }

    private fun keyboardControl(dynamicAnimation: DynamicAnimation, delta: Float, speed: AnimationSpeedModifier) {
        // Cached for newState, which sets the running-sound pitch from the move speed.
        _speed = speed
        dynamicAnimation.action()
        val pos = Mapper.position.get(player).pos
        val vel = Mapper.velocity.get(player)
        currentDodgeCooldown -= delta
        // A stopped player is put back to Idle before new clicks are read.
        if (vel.speed.x == 0f && vel.speed.y == 0f) dynamicAnimation.queueAction(ActionType.Idle)
        when {
            InputKey.DODGE.clicked() && currentDodgeCooldown <= 0f -> {
                currentDodgeCooldown = dodgeCooldown
                vel.speed = x(0f, 0f)
                // Dodges along the line from the player to the pointer; with the pointer 1 unit to
                // the right, the target is 100 units to the right.
                dynamicAnimation.queueAction(ActionType.Dodge(pos + (scaledPointer() - pos).scl(100f)))
            }

            InputKey.ATTACK.pressed() -> {
                vel.speed = x(0f, 0f)
                dynamicAnimation.queueAction(ActionType.Attack(scaledPointer()))
            }

            InputKey.MOVE.pressed() -> {
                val p = scaledPointer()
                // Uses the same .2 threshold as calc's arrival check, so no move is queued to a
                // spot the player already counts as reached.
                if (p.dst(pos) >= .2f) dynamicAnimation.queueAction(
                    ActionType.Moving(p)
                )
            }
        }
    }

    /**
     * Dodge uses a fixed speed of 5, and Moving uses speed.move; both zero velocity and queue Idle
     * within .2 of the target. For example, with pos (0,0) and target (3,4), the direction (.6,.8)
     * gives a dodge velocity of (3,4).
     */
    fun calc(dynamicAnimation: DynamicAnimation, delta: Float, speed: AnimationSpeedModifier) {
        val pos = Mapper.position.get(player).pos
        val vel = Mapper.velocity.get(player)
        val currentAction = dynamicAnimation.action()
        if (currentAction is ActionType.Dodge) {
            val targetPos = currentAction.target
            vel.speed = (targetPos - pos).nor().scl(5f)
            if (targetPos.dst(pos) <= .2f) {
                dynamicAnimation.queueAction(ActionType.Idle)
                vel.speed = x(0f, 0f)
            }
        }
        if (currentAction is ActionType.Moving) {
            val targetPos = currentAction.target
            // Keeps the marker on the current move target every frame.
            targetEntityPos.pos = targetPos.copy()
            vel.speed = (targetPos - pos).nor().scl(speed.move)
            if (targetPos.dst(pos) <= .2f) {
                dynamicAnimation.queueAction(ActionType.Idle)
                vel.speed = x(0f, 0f)
            }
        }
    }

    /**
     * Null until keyboardControl has run; newState then falls back to a move speed of 1.5.
     */
    var _speed: AnimationSpeedModifier? = null
    override fun newState(newAction: ActionType) {
        val body = Mapper.dynamicBody.get(player)?.body
        val velocity = Mapper.velocity.get(player)
        when (newAction) {
            is ActionType.Moving -> {
                // Pitch is the move speed divided by 3, capped at 1.6: a speed of 3 gives 1.0, a
                // speed of 6 gives 1.6, and the fallback 1.5 gives .5. Each new Moving state
                // overwrites the stored id.
                runningSoundId = runningSound.loop(
                    1.3f * gameConfig.volumeEffect * gameConfig.volumeMaster,
                    min((_speed?.move ?: 1.5f) / 3f, 1.6f),
                    0f
                )
                targetEntity.enable()
            }

            is ActionType.Attack -> {
                val sound = try {
                    am.assets[Asset.Sound.attack1] as Sound
                } catch (e: Exception) {
                    Log.critical("AssetRef ${Asset.Sound.attack1} not loaded")
                    throw e
                }
                sound.play(gameConfig.volumeEffect * gameConfig.volumeMaster, lerp(Random.nextFloat(), .8f, 1.2f), 0f)
            }

            is ActionType.Dodge -> {
                val sound = try {
                    am.assets[Asset.Sound.dodge] as Sound
                } catch (e: Exception) {
                    Log.critical("AssetRef ${Asset.Sound.dodge} not loaded")
                    throw e
                }
                sound.play(gameConfig.volumeEffect * gameConfig.volumeMaster, lerp(Random.nextFloat(), .7f, .8f), 0f)

                // Puts the body in the dodge collision group for the duration of the dodge;
                // completedState restores PLAYER. A player with no body skips this.
                body?.updateCollision(CollisionGroup.PLAYER_DODGE)
            }

            is ActionType.Idle -> {
                // Entering Idle always stops the player, whatever set the velocity before.
                velocity.speed = x(0f, 0f)
            }

            else -> Unit
        }
        Log.debug("New State: $newAction")
    }

    override fun completedState(completedAction: ActionType) {
        // Unlike newState, completion requires both a body and an inventory and throws when either
        // is missing.
        val body = Mapper.dynamicBody[player]?.body ?: throw IllegalStateException("No body")
        val inventory = Mapper.inventory[player] ?: throw IllegalStateException("No inventory")
        if (!mappers.containsKey(ModifiersComponent::class.java)) {
            logTimed("Added new mapper for ${ModifiersComponent::class.java}") {
                mappers[ModifiersComponent::class.java] = ComponentMapper.getFor(ModifiersComponent::class.java)
            }
        }
        // A player without modifiers gets a fresh default ModifiersComponent, so the attack entity
        // always receives one.
        val globalModifiers =
            (mappers[ModifiersComponent::class.java]?.get(player) as ModifiersComponent?) ?: ModifiersComponent()
        val pos = Mapper.position.get(player).pos
        val vel = Mapper.velocity.get(player)

        when (completedAction) {
            is ActionType.Attack -> {
                vel.speed = x(0f, 0f)

                // The attack is spawned when the attack animation completes, not when it starts,
                // from the player's position at that moment toward the clicked or aimed target.
                val ae = PlayerAttackEntity(inventory.weapon.baseAttack, globalModifiers, pos, completedAction.target)
                engine.addEntity(ae)
            }

            is ActionType.Moving -> {
                if (runningSoundId != null) {
                    // Sound.stop() without an id stops every playing instance of this sound, not
                    // only the stored loop.
                    runningSound.stop()
                    runningSoundId = null
                }
                // Hides the marker once the move finishes; the next Moving start enables it again.
                targetEntity.disable()
            }

            is ActionType.Dodge -> body.updateCollision(CollisionGroup.PLAYER)

            else -> Unit
        }

        Log.debug("Completed state: $completedAction")
    }
}
