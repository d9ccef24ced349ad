/*
 * Holds the modifiers rolled for one item and derives from them a combined drop chance, the rarest
 * modifier's rarity and a display name. `name` and `toString` both sort modifiers by rarity, so
 * the rarest ones lead.
 */
package org.dalrato.kgame.engine.modifier

import kotlin.math.pow
import kotlin.math.round
import kotlin.random.Random

data class ItemModifiers(
    val totalWeight: Float,
    val itemLevel: Int,
    val modifiers: List<ItemModifier>
) {
    /**
     * Picked once per instance, so repeated `name` calls give the same wording; as a body property
     * it is not part of data-class equality.
     */
    private val choice = Random.nextBoolean()
    val rarestMod = modifiers.minByOrNull { it.rarity }?.rarity ?: 1f
    val dropChance: Float = when (modifiers.isEmpty()) {
        // Multiplies all rarities, then scales by 10 for each extra modifier, e.g. rarities 0.1
        // and 0.2 give 0.02 × 10 = 0.2.
        false -> modifiers.map { it.rarity }.reduce { acc, it -> acc * it } * 10f.pow(modifiers.size - 1)
        true -> 1f
    }

    fun name(type: String): String {
        val name = modifiers.sortedBy { it.rarity }.map { it.prefix to it.suffix }
        return when (modifiers.size) {
            0 -> {
                type
            }
            1 -> {
                if (choice) "${modifiers.first().prefix} $type" else "$type of ${modifiers.first().suffix}"
            }
            else -> {
                // Only the two rarest modifiers are used: either the rarest prefix with the
                // second's suffix, or the reverse.
                if (choice) "${name[0].first} $type Of ${name[1].second}"
                else "${name[1].first} $type Of ${name[0].second}"
            }
        }
    }

    override fun toString(): String {
        val modifierStr = modifiers
            .sortedBy { it.rarity }
            .joinToString(
                prefix = "",
                separator = "\n|    ",
                postfix = "",
                transform = { "${it.modifier.description} (${round(it.rarity * 100_000f) / 1000})%" }
            )
        return "" +
                "\n,--- ${name("Armor")}" +
                "\n|  Drop chance: ${round(dropChance * 100_000f) / 1000}%   Rare mod: ${round(rarestMod * 10_000f) / 100}%    Level: $itemLevel" +
                "\n|    $modifierStr" +
                "\n`------------------ "
    }
}
