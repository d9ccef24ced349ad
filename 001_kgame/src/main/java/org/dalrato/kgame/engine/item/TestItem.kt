package org.dalrato.kgame.engine.item

/**
 * A named stand-in item for the loot simulator.
 */
data class TestItem(val name: String)
