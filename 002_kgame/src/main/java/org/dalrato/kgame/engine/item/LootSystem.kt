/*
 * Contract for choosing which entries of a loot list are returned.
 */
package org.dalrato.kgame.engine.item

interface LootSystem {
    fun <T> generateLoot(items: List<Loot<T>>): List<Loot<T>>
}
