/*
 * Calls table anew on each generateItems and hands that fresh list to the loot system.
 */
package org.dalrato.kgame.engine.item

class LootTable(
    private val lootSystem: LootSystem,
    private val table: () -> List<Loot<Item>>
) {
    fun generateItems(): List<Loot<Item>> {
        return lootSystem.generateLoot(table())
    }
}
