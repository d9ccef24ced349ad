/*
 * Per-entity pathfinding state: grid area, optional target, cache timing, speed and target rule.
 */
package org.dalrato.kgame.engine.ecs.core.component.ai

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.util.TargetType

data class PathfindingAIComponent(
    val area: Pair<Int, Int>,
    var targetPosition: Vector2? = null,
    var cacheTimer: Float = 0.2f,
    var speed: Float = 0.3f,
    var targetDistance: Int = 0,
    val targetType: TargetType = TargetType.Distance(5f),
) : Component {

    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and every instance, copies
     * included, draws the next id.
     */
    val id = nextId()

    // Random initial offset so cache refreshes are spread across components
    var cacheRefresh = Random.nextFloat() * cacheTimer

    companion object {
        var iid = 0L
        fun nextId() = iid++
    }
}
