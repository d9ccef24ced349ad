/*
 * Rebuilds the equipment list from its supplier on every call, then passes it to the loot system.
 */
package org.dalrato.kgame.engine.item

class LootTable(
    private val lootSystem: LootSystem,
    private val table: () -> List<Loot<Equipment>>,
) {
    fun generateItems(): List<Loot<Equipment>> {
        return lootSystem.generateLoot(table())
    }
}
