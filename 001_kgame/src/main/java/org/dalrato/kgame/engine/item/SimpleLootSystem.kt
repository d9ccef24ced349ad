/*
 * Picks loot in two stages: a random filter keeps each entry by its weight plus the quantity
 * bonus, then generateLoot drops some lowest-rarity survivors and returns a shuffled sample of at
 * most maxLoot.
 */
package org.dalrato.kgame.engine.item

import java.util.Random
import kotlin.math.max
import kotlin.math.min

data class SimpleLootSystem(val quantity: Float = 0f, val rarity: Float = 0f, val maxLoot: Int = 100) : LootSystem {
    override fun <T> generateLoot(items: List<Loot<T>>): List<Loot<T>> {
        val result = random(items, quantity)
        val numberOfItems = result.size
        val numberOfItemsNotReceived = numberOfItems - maxLoot
        val rarityBonus = (numberOfItems * rarity).toInt()
        // For example, 10 kept entries with maxLoot 6 and rarity 0.3 give a bonus of 3 and an
        // excess of 4, so 3 are dropped.
        val itemsToExcludeByRarity = max(min(rarityBonus, numberOfItemsNotReceived), 0)

        return result
            .sortedBy { it.rarity }
            .drop(itemsToExcludeByRarity)
            .shuffled()
            .take(maxLoot)
    }

    private fun <T> random(loot: List<Loot<T>>, quantity: Float = 0f): List<Loot<T>> {
        return loot
            .filter { it.weight + quantity > Random().nextFloat() }
    }
}
