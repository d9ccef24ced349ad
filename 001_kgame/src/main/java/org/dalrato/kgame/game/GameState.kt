package org.dalrato.kgame.game

import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent

/**
 * Stats and flags of one run; replaced by a fresh instance when a new run starts.
 */
data class GameState(
    var damageDealt: Int = 0,
    var damageTaken: Int = 0,
    var monstersKilled: Int = 0,
    var completedAreas: Int = 0,
    val inventory: InventoryComponent = InventoryComponent(),
    var proceedToMapSelect: Boolean = false,
    var proceedToSummary: Boolean = false,
)
