package org.dalrato.kgame.engine.ecs.core.component.loot

import com.badlogic.ashley.core.Component

/**
 * An item that is spawned into the world.
 * [totalTime] keeps the initial placement time.
 */
class SpawnedItemComponent(
    var placementTime: Float = 0.6f,
) : Component {
    /**
     * Read once at construction, so later writes to placementTime never change it.
     */
    val totalTime = placementTime
}
