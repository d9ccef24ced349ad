/*
 * Keeps each item whose weight plus quantity beats a random float, drops the lowest-rarity
 * survivors, then shuffles the rest and caps them at maxLoot.
 */
package org.dalrato.kgame.engine.item

import java.util.Random
import kotlin.math.max
import kotlin.math.min

data class SimpleLootSystem(
    val quantity: Float = 0.0f,
    val rarity: Float = 0.0f,
    val maxLoot: Int = 100
) : LootSystem {

    override fun <T> generateLoot(items: List<Loot<T>>): List<Loot<T>> {
        val list = items.random(quantity)
        val numberOfItems = list.size
        val numberOfItemsNotReceived = numberOfItems - maxLoot
        val rarityBonus = (numberOfItems * rarity).toInt()
        // The drop count is rarity times the survivors, clamped to the excess over maxLoot: 120
        // survivors with maxLoot 100 and rarity 0.1 drop 12, while 100 or fewer survivors drop
        // none.
        val itemsToExcludeByRarity =
            max(min(rarityBonus, numberOfItemsNotReceived), 0)

        return list
            .sortedBy { it.rarity }
            .drop(itemsToExcludeByRarity)
            .shuffled()
            .take(maxLoot)
    }

    private fun <T> List<Loot<T>>.random(quantity: Float = 0.0f): List<Loot<T>> =
        filter { it.weight + quantity > Random().nextFloat() }

}
