/*
 * Builds random item modifiers in two weighted steps: it first picks distinct modifier groups by
 * group weight, then picks one tier per group within a tier range. Each result is given a rarity
 * equal to the product of the two pick probabilities. generateWeapon draws a mod count, caps the
 * tier at completed areas plus one, and appends fixed projectile modifiers.
 */
package org.dalrato.kgame.engine.modifier

import kotlin.math.min
import kotlin.random.Random
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import org.dalrato.kgame.engine.item.Weapon
import org.dalrato.kgame.engine.values.Asset

class RandomItemGenerator(
  private val modifierGroups: List<TierGroup<*>>,
) {
  fun generate(numberOfMods: Int, minTier: Int = Int.MIN_VALUE, maxTier: Int = Int.MAX_VALUE): ItemModifiers {
    // Never asks for more groups than exist; a zero or negative count makes repeat do nothing, so
    // no modifiers result.
    val n = min(numberOfMods, modifierGroups.size)

    // Groups already picked are passed on so each prefix/suffix is used at most once
    var mods = emptyList<TierGroup<*>?>()
    repeat(n) {
      // A null pick, returned when no group is available, stays in the list but is dropped before
      // use.
      mods += weightedRandomGroup(mods.filterNotNull())
    }

    val totalWeight = modifierGroups.map { it.weight }.sum()

    val itemMods = mods.filterNotNull()
      .map { group -> group to group.weightedRandomWithinTier(minTier, maxTier) }
      .filter { it.second != null }
      .map { (group, tier) ->
        val groupTotalWeight = group.tiers.map { it.weight }.sum()
        // Probability of picking this group times probability of picking this tier inside it.
        val rarity = rarity(totalWeight, groupTotalWeight, group.weight, tier!!.weight)
        ItemModifier(group.prefix, group.suffix, tier.generate(), rarity, tier.tier)
      }

    return ItemModifiers(
      totalWeight = totalWeight,
      itemLevel = maxTier,
      modifiers = itemMods,
    )
  }

  fun generateWeapon(): Weapon {
    // Uniform count from one up to the number of groups.
    val numberOfMods = (1..modifierGroups.size).random()
    val modifiers = generate(numberOfMods, 0, globals.state.completedAreas + 1)
    return Weapon(
      weaponIcon = Asset.Icon.Weapon.weapon13,
      weaponName = modifiers.name("Weapon"),
      baseAttack = BaseAttack(
        attackType = AttackType.Projectile,
        baseDamage = (8..15).random().toFloat(),
        baseCritical = 0.2f * Random.nextFloat(),
        baseAttackSpeed = 0.8f + Random.nextFloat(),
        modifiers = modifiers.modifiers.map { it.modifier } +
          listOf(
            Modifier.Attack.AdditionalProjectile((3..10).random()),
            Modifier.Attack.ProjectileSpeed(1f + Random.nextFloat()),
            Modifier.Attack.Duration(2f),
            Modifier.Attack.AttackSpeed(1f),
          )
      ),
    )
  }

  private fun rarity(totalWeight: Float, groupTotalWeight: Float, groupWeight: Float, modWeight: Float): Float {
    // Example: tier weight 1 of group tier total 4, group weight 2 of total 10, gives 0.25 * 0.2 =
    // 0.05.
    return modWeight / groupTotalWeight * (groupWeight / totalWeight)
  }

  private fun weightedRandomGroup(ignored: List<TierGroup<*>> = emptyList()): TierGroup<*>? {
    // A group is excluded if its prefix or its suffix string equals that of any group already
    // picked.
    val available = modifierGroups.filterNot { modGroup -> ignored.any { it.prefix == modGroup.prefix || it.suffix == modGroup.suffix} }
    val totalWeight = available.map { it.weight }.sum()
    // Roulette pick: subtract weights in order until the draw reaches zero or below; with weights
    // 1 and 3 and a draw of 2, 2-1=1 then 1-3=-2 picks the second.
    var randomWeight = Random.nextFloat() * totalWeight
    for (mod in available) {
      randomWeight -= mod.weight
      if (randomWeight <= 0) {
        return mod
      }
    }
    return null
  }

  private fun TierGroup<*>.weightedRandomWithinTier(minTier: Int, maxTier: Int): Tier<*>? {
    // Both tier bounds are inclusive.
    val available = tiers.filter { it.tier in minTier..maxTier }
    val totalWeight = available.map { it.weight }.sum()
    var randomWeight = Random.nextFloat() * totalWeight
    for (mod in available) {
      randomWeight -= mod.weight
      if (randomWeight <= 0) {
        return mod
      }
    }
    return null
  }
}
