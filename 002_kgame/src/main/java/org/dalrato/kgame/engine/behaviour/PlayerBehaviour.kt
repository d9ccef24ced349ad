/*
 * Steers the player entity each frame from input and keeps its sounds and collision group in step
 * with the animation's action changes. In update, a dodge click (gated by a cooldown), a held
 * attack key or a held move key queues an action on the DynamicAnimation. The current Dodge or
 * Moving action then sets the velocity toward its target. The animation reports action changes
 * through newState and completedState. These play sounds, switch the body's collision group for a
 * dodge, spawn the attack when it finishes, and show or hide the click marker.
 */
package org.dalrato.kgame.engine.behaviour

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.audio.Sound
import kotlin.math.min
import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.component.physics.updateCollision
import org.dalrato.kgame.engine.ecs.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.entity.attack.PlayerAttackEntity
import org.dalrato.kgame.engine.ecs.entity.effect.PermaEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.physics.CollisionGroup
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.InputKey
import org.dalrato.kgame.engine.input.clicked
import org.dalrato.kgame.engine.input.pressed
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class PlayerBehaviour(
    val engine: Engine,
    val player: PlayerEntity

) : BehaviourStateChange {

    private val assetManager = globals.assetManager
    val runningSound: Sound = assetManager[Asset.Sound.running]

    /**
     * Handle returned by loop when a Moving action starts; null before that and after the loop is
     * stopped on completion.
     */
    var runningSoundId: Long? = null

    /**
     * Marker shown at move targets; enabled when a Moving action starts and disabled when it
     * completes.
     */
    val targetEntity = PermaEffectAnimationEntity(
        assetManager[Asset.Animation.mouseClick],
        scaledPointer(),
        x(0.18f, 0.18f),
        z = 10
    )

    /**
     * The marker's position component is kept so update can move it directly.
     */
    val targetEntityPos = Mapper.position.get(targetEntity)
    val dodgeCooldown = 0.5f
    /**
     * Decreases by delta every frame, so it goes below zero while unused; a dodge is allowed once
     * it reaches zero or less, i.e. at least 0.5 s after the previous one.
     */
    var currentDodgeCooldown = 0f

    /**
     * Last modifier passed to update, read by newState; it is null before the first update.
     */
    var _speed: AnimationSpeedModifier? = null

    init {
        engine.addEntity(targetEntity)
    }

    override fun update(
        dynamicAnimation: DynamicAnimation,
        delta: Float,
        speed: AnimationSpeedModifier
    ) {
        _speed = speed
        var currentAction = dynamicAnimation.action()

        val position = Mapper.position.get(player).pos
        val velocity = Mapper.velocity.get(player)

        currentDodgeCooldown -= delta

        // A stopped player queues Idle first; an input branch below may queue a different action
        // in the same frame.
        if (velocity.speed.x == 0f && velocity.speed.y == 0f) {
            dynamicAnimation.queueAction(ActionType.Idle)
        }

        when {
            // Branches are checked in order, so dodge wins over attack and attack over move, and
            // at most one runs per frame.
            clicked(InputKey.DODGE) && currentDodgeCooldown <= 0f -> {
                currentDodgeCooldown = dodgeCooldown
                velocity.speed = x(0.0f, 0.0f)
                dynamicAnimation.queueAction(ActionType.Dodge(scaledPointer()))
            }

            pressed(InputKey.ATTACK) -> {
                velocity.speed = x(0.0f, 0.0f)
                dynamicAnimation.queueAction(ActionType.Attack(scaledPointer()))
            }

            pressed(InputKey.MOVE) -> {
                val target = scaledPointer()
                targetEntityPos.pos = target.copy()
                // A target within 0.2 of the player starts no movement, matching the arrival
                // threshold used below.
                if (target.dst(position) >= 0.2f) {
                    dynamicAnimation.queueAction(ActionType.Moving(target))
                }
            }
        }

        // The queued action may have changed above, so read it again
        currentAction = dynamicAnimation.action()
        if (currentAction is ActionType.Dodge) {
            val target = currentAction.target
            // A dodge moves at a fixed length of 5, ignoring the speed modifier; a target 3 units
            // to the right gives velocity (5, 0).
            val vector = (target - position).nor().scl(5.0f)
            velocity.speed = vector
            if (target.dst(position) <= 0.2f) {
                dynamicAnimation.queueAction(ActionType.Idle)
                velocity.speed = x(0.0f, 0.0f)
            }
        }

        if (currentAction is ActionType.Moving) {
            val target = currentAction.target
            targetEntityPos.pos = target.copy()
            // A Moving action goes at speed.move; on arrival it queues Idle and zeroes the
            // velocity.
            val vector = (target - position).nor().scl(speed.move)
            velocity.speed = vector
            if (target.dst(position) <= 0.2f) {
                dynamicAnimation.queueAction(ActionType.Idle)
                velocity.speed = x(0.0f, 0.0f)
            }
        }
    }

    override fun completedState(completedAction: ActionType) {
        // Both components are required here and their absence throws, unlike in newState, where a
        // missing body is skipped.
        val body = Mapper.dynamicBody.get(player)?.body ?: throw IllegalStateException("No body")
        val inventory = Mapper.inventory.get(player) ?: throw IllegalStateException("No inventory")
        val position = Mapper.position.get(player).pos
        val velocity = Mapper.velocity.get(player)

        when (completedAction) {
            is ActionType.Attack -> {
                velocity.speed = x(0.0f, 0.0f)
                // The attack is spawned only on completion, from the current position toward the
                // target captured when the action was queued.
                engine.addEntity(
                    PlayerAttackEntity(
                        inventory.allMods(),
                        position,

                        completedAction.target
                    )
                )
            }

            is ActionType.Moving -> {
                if (runningSoundId != null) {
                    runningSound.stop()
                    runningSoundId = null
                }
                targetEntity.disable()
            }

            is ActionType.Dodge -> {
                // Restores the PLAYER group that newState swapped out when the dodge started.
                body.updateCollision(CollisionGroup.PLAYER)
            }

            else -> {}
        }

        Log.debug("Completed state: $completedAction")
    }

    override fun newState(newAction: ActionType) {
        val body = Mapper.dynamicBody.get(player)?.body
        val velocity = Mapper.velocity.get(player)

        when (newAction) {
            is ActionType.Moving -> {
                // Pitch is move / 3 capped at 1.6: move 3 gives 1.0 and 6 gives 1.6; the 1.5
                // fallback gives 0.5.
                val modifier = _speed?.move ?: 1.5f
                val volume = EngineConfig.Volume.EFFECTS * 1f * EngineConfig.Volume.MASTER
                val pitch = min(modifier / 3f, 1.6f)
                runningSoundId = runningSound.loop(volume, pitch, 0f)
                targetEntity.enable()
            }

            is ActionType.Attack -> {
                // The pitch comes from a random fraction passed through lerp with 0.8 and 1.2.
                assetManager.get<Sound>(Asset.Sound.attack1).play(
                    EngineConfig.Volume.EFFECTS * EngineConfig.Volume.MASTER,
                    Random.nextFloat().lerp(0.8f, 1.2f),
                    0f
                )
            }

            is ActionType.Dodge -> {
                assetManager.get<Sound>(Asset.Sound.dodge).play(
                    EngineConfig.Volume.EFFECTS * EngineConfig.Volume.MASTER,
                    Random.nextFloat().lerp(0.7f, 0.8f),
                    0f
                )
                // If the body is missing, the collision group is left unchanged.
                body?.updateCollision(CollisionGroup.PLAYER_DODGE)
            }

            is ActionType.Idle -> {
                // Entering Idle stops the player whatever set the velocity before.
                velocity.speed = x(0.0f, 0.0f)
            }
        }

        Log.debug("New State: $newAction")
    }
}
