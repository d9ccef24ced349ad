/*
 * Combines an item's modifiers into a display name, a drop chance and a printable summary. A
 * random flag chosen once per instance decides which modifier supplies the prefix and which
 * supplies the suffix.
 */
package org.dalrato.kgame.engine.modifier

import kotlin.math.pow
import kotlin.math.round
import kotlin.random.Random

data class ItemModifiers(
    val totalWeight: Float,
    val itemLevel: Int,
    val modifiers: List<ItemModifier>,
) {
    /**
     * Rolled once at construction, so name stays stable for this instance; copy builds a new
     * instance and rolls again.
     */
    private val choice = Random.nextBoolean()

    val rarestMod = modifiers.takeIf { it.isNotEmpty() }
        ?.minByOrNull { it.rarity }?.rarity
        ?: 1.0f

    /**
     * Multiplies the rarities, then scales by 10^(n-1): 0.1 and 0.2 give 0.02 times 10, which is
     * 0.2. An empty list gives 1.0.
     */
    val dropChance: Float = modifiers.takeIf { it.isNotEmpty() }
        ?.map { it.rarity }
        ?.reduce { acc, i -> acc * i }
        ?.let {
            val modifier = 10.0.pow(modifiers.size.toDouble() - 1).toFloat()
            it * modifier
        } ?: 1.0f

    fun name(type: String): String {
        val modifierNames = modifiers.sortedBy { it.rarity }.map { it.prefix to it.suffix }
        return when (modifiers.size) {
            0 -> type
            1 -> modifiers.first().let {
                if (choice) "${it.prefix} " + type
                else "$type of ${it.suffix}"
            }
            else -> {
                // Only the two rarest modifiers appear in the name.
                if (choice) "${modifierNames[0].first} $type Of ${modifierNames[1].second}"
                else "${modifierNames[1].first} $type Of ${modifierNames[0].second}"
            }
        }
    }

    override fun toString(): String {
        // Shows rarity as a percent to three decimals: 0.12345 becomes 12.345.
        val modiferStr = modifiers.sortedBy { it.rarity }.joinToString("\n|    ") {
            "${it.modifier.description} (${round(it.rarity * 100_000f) / 1_000})%"
        }
        return "" +
                "\n,--- ${name("Armor")}" +
                "\n|  Drop chance: ${round(dropChance * 100_000f) / 1_000}%   " +
                "Rare mod: ${round(rarestMod * 10_000f) / 100}%    " +
                "Level: $itemLevel" +
                "\n|    $modiferStr" +
                "\n`------------------ "

    }

}
