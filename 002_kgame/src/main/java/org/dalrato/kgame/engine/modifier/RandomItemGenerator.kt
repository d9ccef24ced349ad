/*
 * Rolls random item modifiers from weighted tier groups. generate draws groups by group weight,
 * skipping any that share a prefix or suffix with a group already drawn. It then draws one
 * in-range tier per group by tier weight, and scores rarity as the chance of that group and tier
 * together.
 */
package org.dalrato.kgame.engine.modifier

import kotlin.random.Random

class RandomItemGenerator(private val modifierGroups: List<TierGroup<*>>) {
    fun generate(numberOfMods: Int, minTier: Int = Int.MIN_VALUE, maxTier: Int = Int.MAX_VALUE): ItemModifiers {
        val numberOfUniqueGroups = modifierGroups.size
        // Caps the count at the number of groups, since no group can be drawn twice.
        val finalNumberOfMods = minOf(numberOfMods, numberOfUniqueGroups)

        var groups: List<TierGroup<*>?> = emptyList()
        for (i in 0..<finalNumberOfMods) {
            // A null pick, which happens once every remaining group clashes, is kept here and
            // filtered out below.
            groups += weightedRandomGroup(groups.filterNotNull())
        }

        val totalWeight = modifierGroups.map { it.weight }.sum()
        val itemMods = groups.filterNotNull()
            .map { it to weightedRandomWithinTier(it, minTier, maxTier) }
            .filter { it.second != null }
            .map { (tierGroup, tier) ->
                val groupTotalWeight = tierGroup.tiers.map { it.weight }.sum()
                // Tier share times group share: a tier weight of 1 out of 4 in a group of weight 2
                // out of 10 gives 0.05.
                val rarity = rarity(totalWeight, groupTotalWeight, tierGroup.weight, tier!!.weight)
                ItemModifier(tierGroup.prefix, tierGroup.suffix, tier.generate(), rarity, tier.tier)
            }

        return ItemModifiers(totalWeight, maxTier, itemMods)
    }

    private fun rarity(
        totalWeight: Float,
        groupTotalWeight: Float,
        groupWeight: Float,
        modWeight: Float
    ): Float = (modWeight / groupTotalWeight) * (groupWeight / totalWeight)


    private fun weightedRandomGroup(ignored: List<TierGroup<*>> = emptyList()): TierGroup<*>? {
        val mods = modifierGroups
            .filter { group -> ignored.none { group.prefix == it.prefix || group.suffix == it.suffix } }

        val totalWeight = mods.map { it.weight }.sum()
        // Subtracts weights from a point in [0, total) until it reaches zero or below; with no
        // candidates the loop is skipped and null is returned.
        var randomWeight = Random.nextFloat() * totalWeight

        for (group in mods) {
            randomWeight -= group.weight
            if (randomWeight <= 0) {
                return group
            }
        }
        return null
    }

    private fun weightedRandomWithinTier(group: TierGroup<*>, minTier: Int, maxTier: Int): Tier<*>? {
        // Returns null when no tier lies within the bounds, and that group is then dropped.
        val g = group.tiers.filter { it.tier in minTier..maxTier }
        val totalWeight = g.map { it.weight }.sum()
        var randomWeight = Random.nextFloat() * totalWeight

        for (tier in g) {
            randomWeight -= tier.weight
            if (randomWeight <= 0) {
                return tier
            }
        }
        return null
    }

}
