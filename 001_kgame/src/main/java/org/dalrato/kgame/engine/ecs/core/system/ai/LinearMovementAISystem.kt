/*
 * Steers agents that carry position, velocity and a linear-move component straight toward one
 * player-character entity while it is in their range, and stops them when it is not. The target
 * and agent lists are taken from the engine when the system is added. Update wraps the steering in
 * a profiler scope and a RunEveryN(5) gate, which passes its own delta on to logic. Each pass
 * writes only the agents' velocity and speedup, and draws a debug line per agent when the config
 * flag is on.
 */
package org.dalrato.kgame.engine.ecs.core.system.ai

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.RunEveryN
import org.dalrato.kgame.engine.values.ProfilerName
import kotlin.math.max

/**
 * Both renderer values are read from globals when these top-level properties are initialized, so
 * globals.drawGfx must already be set up before they are first read.
 */
private val camera: OrthographicCamera = globals.drawGfx.camera

private val shapeRenderer: ShapeRenderer = globals.drawGfx.shapeRenderer

class LinearMovementAISystem : EntitySystem() {

    private lateinit var aiTargets: ImmutableArray<Entity>
    private lateinit var aiAgents: ImmutableArray<Entity>

    private val updateN = RunEveryN(5)

    override fun addedToEngine(engine: Engine) {
        aiTargets = engine.getEntitiesFor(
            Family.all(
                PlayerCharacterComponent::class.java,
                PositionComponent::class.java,
            ).get()
        )

        aiAgents = engine.getEntitiesFor(
            Family.all(
                PositionComponent::class.java,
                VelocityComponent::class.java,
                LinearMoveAIComponent::class.java,
            ).get()
        )
    }

    override fun update(deltaTime: Float) {
        getEngine().profile(ProfilerName.PATHFINDING) {
            updateN.update(deltaTime) {
                logic(it)
            }
        }
    }

    /**
     * Only the first entry of aiTargets is chased. With no player character, the pass returns
     * without touching any velocity.
     */
    fun logic(deltaTime: Float) {
        // TODO: figure out a better agent to target system
        val aiTarget = aiTargets.firstOrNull() ?: return

        val targetPos = Mapper.position.get(aiTarget).pos

        for (entity in aiAgents) {
            val position = Mapper.position.get(entity).pos
            val ai = Mapper.linearMoveAI.get(entity)
            val velocity = Mapper.velocity.get(entity)

            // In range, velocity is the unit direction to the target times maxSpeed. If an agent
            // sits exactly on the target, libGDX nor leaves the zero vector as zero, so the
            // velocity becomes zero.
            if (ai.targetType.inRange(position, targetPos, camera)) {

                if (EngineConfig.Debug.DRAW_PATHFINDING_PATH) {
                    drawPath(targetPos, position)
                }

                if (ai.speed) {
                    val speed = (targetPos - position).nor().scl(ai.maxSpeed)

                    // Speedup only grows here, and nothing in this file resets it. With maxSpeed 2
                    // and deltaTime 0.1, max(0.01, 10) adds 10 per pass, so the speed becomes 2*11
                    // and then 2*21.
                    ai.speedup = (ai.speedup + max(0.1f * deltaTime, ai.maxSpeed * 5f))
                    val vector = speed.scl(1 + ai.speedup)

                    velocity.speed = vector
                } else {
                    val vector = (targetPos - position).nor().scl(ai.maxSpeed)
                    velocity.speed = vector
                }
            } else {
                // Out of range, the agent is halted rather than left with its previous velocity.
                velocity.speed = 0f x 0f
            }
        }
    }

    /**
     * Each call opens and closes its own ShapeRenderer batch, so every agent's line is a separate
     * begin/end pair.
     */
    private fun drawPath(targetPos: Vector2, position: Vector2) {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        shapeRenderer.color = Color.BLUE
        shapeRenderer.line(targetPos.dw(), position.dw())
        shapeRenderer.end()
    }
}
