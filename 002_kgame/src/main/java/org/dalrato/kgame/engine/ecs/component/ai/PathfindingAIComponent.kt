/*
 * Pathfinding settings: an area pair, an optional target, cache timing, speed and target distance.
 */
package org.dalrato.kgame.engine.ecs.component.ai

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.util.TargetType
import kotlin.random.Random

data class PathfindingAIComponent(
    val area: Pair<Int, Int>,
    var targetPosition: Vector2? = null,
    var cacheTimer: Float = 0.2f,
    var speed: Float = 0.3f,
    var targetDistance: Int = 0,
    val targetType: TargetType = TargetType.Distance(5f)
): Component {
    /**
     * Draws from the shared counter, so ids are 0, 1, 2 in creation order; being a body property,
     * it is left out of equals and hashCode.
     */
    val id: Long = nextId()
    var cacheRefresh: Float = Random.nextFloat() * cacheTimer

    companion object {
        var iid: Long = 0
        fun nextId(): Long {
            return iid++
        }
    }
}
