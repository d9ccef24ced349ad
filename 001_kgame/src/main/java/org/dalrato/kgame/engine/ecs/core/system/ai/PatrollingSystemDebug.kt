/*
 * Draws each patrolling entity's route for debugging, as orange line segments between consecutive
 * patrol points.
 */
package org.dalrato.kgame.engine.ecs.core.system.ai

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.dalrato.kgame.engine.ecs.core.component.ai.PatrollingAIComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.dw

class PatrollingSystemDebug : IteratingSystem(
    Family.all(PatrollingAIComponent::class.java).get()
) {

    private val sr = globals.drawGfx.shapeRenderer

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val patrollingAI = Mapper.patrollingAI.get(entity)

        sr.begin(ShapeRenderer.ShapeType.Line)
        sr.color = Color.ORANGE
        // zipWithNext pairs neighbouring points, so n points give n-1 segments and no segment is
        // drawn from the last point back to the first. Fewer than two points draw nothing.
        patrollingAI.patrolPoints.zipWithNext().map { (v1, v2) ->
            sr.line(v1.dw(), v2.dw())
        }
        sr.end()
    }
}
