/*
 * Defines a random-roll helper and two pools of item modifiers, one for boots and one for armor,
 * each a list of TierGroup entries whose Tier lambdas create Modifier values. The ranged modifiers
 * call the Float `to` below inside those lambdas, so a value is drawn only when a lambda runs, not
 * when the list is built.
 */
package org.dalrato.kgame.engine.modifier

import kotlin.random.Random

// Random value between this and end
infix fun Float.to(end: Float): Float {
    // Random.nextFloat() lies in [0, 1), so the result lies in [this, end); for 1f to 20f a draw
    // of 0.5 gives 0.5 * 19 + 1 = 10.5. This Float-specific extension is in the same package, so
    // `1f to 20f` here resolves to it and yields a Float rather than a Pair.
    return Random.nextFloat() * (end - this) + this
}

/**
 * Each Float range in these lambdas is drawn again on every invocation, so two items built from
 * the same Tier get different values.
 */
val bootsModifier = listOf<TierGroup<*>>(
    TierGroup( "Healthy", "Health", 1f, listOf(
        Tier(1, 1f) { Modifier.Health.Flat(1f to 20f) },
        Tier(2, 0.1f) { Modifier.Health.Flat(20f to 40f) }
    )),
    TierGroup("Speedy", "Fast", 1f, listOf(
        Tier(1, 1f) { Modifier.Speed.Increase(0.1f to 0.3f) },
        Tier(2, 0.3f) { Modifier.Speed.Increase(0.3f to 0.55f) },
        Tier(3, 0.01f) { Modifier.Speed.Increase(0.55f to 0.8f) }
    )),
    TierGroup("Healthy", "Health", 0.5f, listOf(
        Tier(1, 0.1f) { Modifier.Health.Flat(1f to 20f) },
        Tier(2, 0.1f) { Modifier.Health.Flat(20f to 40f) },
        Tier(3, 0.1f) { Modifier.Health.Flat(40f to 75f) },
        Tier(4, 0.1f) { Modifier.Health.Flat(75f to 120f) }
    )),
    TierGroup("Painful", "Damage", 1f, listOf(
        Tier(1, 0.1f) { Modifier.Damage.Flat(1f to 5f) },
        Tier(4, 0.1f) { Modifier.Damage.Flat(6f to 10f) },
        Tier(10, 0.01f) { Modifier.Damage.Flat(11f to 20f) }
    )),
)

/**
 * The AdditionalProjectile and Cursed tiers pass fixed arguments, so unlike the ranged groups
 * their lambdas involve no random draw.
 */
val armorModifiers = listOf<TierGroup<*>>(
    TierGroup("Healthy", "Health", 1f, listOf(
        Tier(1, 0.1f) { Modifier.Health.Flat(1f to 20f) },
        Tier(2, 0.1f) { Modifier.Health.Flat(20f to 40f) },
        Tier(3, 0.1f) { Modifier.Health.Flat(40f to 75f) },
        Tier(4, 0.1f) { Modifier.Health.Flat(75f to 120f) },
        Tier(5, 0.1f) { Modifier.Health.Flat(120f to 200f) }
    )),
    TierGroup("Vigorous", "Vigor", 1f, listOf(
        Tier(1, 1f) { Modifier.Health.Increase(0.3f to 0.45f)}
    )),
    TierGroup("Pain", "Hurt", 1f, listOf(
        Tier(1, 0.1f) { Modifier.Damage.Increase(0.1f to 0.3f) },
        Tier(4, 0.1f) { Modifier.Damage.Increase(0.31f to 0.9f) },
        Tier(10, 0.01f) { Modifier.Damage.Increase(1.0f to 2.0f) }
    )),
    TierGroup("Painful", "Damage", 1f, listOf(
        Tier(1, 0.1f) { Modifier.Damage.Flat(1f to 5f) },
        Tier(4, 0.1f) { Modifier.Damage.Flat(6f to 10f) },
        Tier(10, 0.01f) { Modifier.Damage.Flat(11f to 20f) }
    )),
    TierGroup("Speedy", "Fast", 1f, listOf(
        Tier(1, 0.1f) { Modifier.Speed.Increase(0.1f to 3f) }
    )),
    TierGroup("Jagged", "Arrows", 0.01f, listOf(
        Tier(1, 0.9f) { Modifier.Attack.AdditionalProjectile(1) },
        Tier(2, 0.1f) { Modifier.Attack.AdditionalProjectile(2) },
        Tier(3, 0.01f) { Modifier.Attack.AdditionalProjectile(3) }
    )),
    TierGroup("Cursed", "Curses", 0.01f, listOf(
        Tier(1, 1f) { Modifier.Misc.Cursed() }
    )),
)
