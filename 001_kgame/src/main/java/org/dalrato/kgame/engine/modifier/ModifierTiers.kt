/*
 * Builds fixed tables of modifier groups for boots, armor and weapons, plus a Float helper that
 * rolls a random value within a range. Each TierGroup is given two strings, a float and a list of
 * Tiers, and each Tier pairs an integer and a float with a lambda that builds a Modifier. Inside
 * this package, `a to b` on two Floats resolves to the helper below rather than the standard Pair
 * builder, because a same-package declaration outranks a default import. So each range written in
 * these tables becomes one random number.
 */
package org.dalrato.kgame.engine.modifier

import kotlin.random.Random

/**
 * Boots table. The Modifier is built inside a lambda, so the random roll happens each time that
 * lambda runs, not when the list is created. For example, Health.Flat(1f to 20f) may receive 7.3
 * on one call and 18.1 on the next.
 */
val bootsModifier: List<TierGroup<*>> = listOf(
    TierGroup(
        "Healthy", "Health", 1f,
        listOf(
            Tier(1, 1.0f) { Modifier.Health.Flat(1f to 20f) },
            Tier(2, 0.1f) { Modifier.Health.Flat(20f to 40f) }
        )
    ),
    TierGroup(
        "Speedy", "Fast", 1f,
        listOf(
            Tier(1, 1.0f) { Modifier.Attack.AttackSpeed(0.5f to 1f) },
            Tier(2, 0.3f) { Modifier.Attack.AttackSpeed(1f to 1.5f) },
            Tier(3, 0.01f) { Modifier.Attack.AttackSpeed(1.5f to 2f) }
        )
    ),
    TierGroup(
        "Healthy", "Health", 0.5f,
        listOf(
            Tier(1, 0.1f) { Modifier.Health.Flat(1f to 20f) },
            Tier(2, 0.1f) { Modifier.Health.Flat(20f to 40f) },
            Tier(3, 0.1f) { Modifier.Health.Flat(40f to 75f) },
            Tier(4, 0.1f) { Modifier.Health.Flat(75f to 120f) }
        )
    ),
    TierGroup(
        "Painful", "Damage", 1f,
        listOf(
            Tier(1, 0.1f) { Modifier.Damage.Flat(1f to 20f) },
            Tier(4, 0.1f) { Modifier.Damage.Flat(75f to 120f) },
            Tier(10, 0.01f) { Modifier.Damage.Flat(120f to 200f) }
        )
    )
)

/**
 * Armor table. The Chain and Homing entries are given no range, so their builders pass the same
 * fixed arguments every time they run.
 */
val armorModifiers: List<TierGroup<*>> = listOf(
    TierGroup(
        "Healthy", "Health", 1f,
        listOf(
            Tier(1, 0.1f) { Modifier.Health.Flat(1f to 20f) },
            Tier(2, 0.1f) { Modifier.Health.Flat(20f to 40f) },
            Tier(3, 0.1f) { Modifier.Health.Flat(40f to 75f) },
            Tier(4, 0.1f) { Modifier.Health.Flat(75f to 120f) },
            Tier(5, 0.1f) { Modifier.Health.Flat(120f to 200f) }
        )
    ),
    TierGroup(
        "Vigorous", "Vigor", 1f,
        listOf(
            Tier(1, 1.0f) { Modifier.Damage.Flat(1f to 20f) }
        )
    ),
    TierGroup(
        "Pain", "Hurt", 1f,
        listOf(
            Tier(1, 0.1f) { Modifier.Damage.Flat(1f to 20f) },
            Tier(2, 0.1f) { Modifier.Damage.Flat(20f to 40f) },
            Tier(2, 0.01f) { Modifier.Damage.Flat(40f to 75f) }
        )
    ),
    TierGroup(
        "Painful", "Damage", 1f,
        listOf(
            Tier(1, 0.1f) { Modifier.Damage.Flat(1f to 20f) },
            Tier(1, 0.1f) { Modifier.Damage.Flat(20f to 40f) },
            Tier(2, 0.01f) { Modifier.Damage.Flat(40f to 75f) }
        )
    ),
    TierGroup(
        "Speedy", "Fast", 1f,
        listOf(
            Tier(1, 0.1f) { Modifier.Attack.AttackSpeed(0.5f to 1f) }
        )
    ),
    TierGroup(
        "Jagged", "Arrows", 0.01f,
        listOf(
            Tier(1, 0.9f) { Modifier.Attack.Chain(1) },
            Tier(2, 0.1f) { Modifier.Attack.Chain(2) },
            Tier(3, 0.01f) { Modifier.Attack.Chain(3) }
        )
    ),
    TierGroup(
        "Cursed", "Curses", 0.01f,
        listOf(
            Tier(1, 1.0f) { Modifier.Attack.Homing() }
        )
    )
)

/**
 * Weapon table, read the same way as the two above. Every range, such as 75f to 120f, is rolled by
 * the Float helper when its Tier's lambda runs.
 */
val weaponModifiers: List<TierGroup<*>> = listOf(
    TierGroup(
        "Painful", "Damage", 1f,
        listOf(
            Tier(1, 0.1f) { Modifier.Damage.Flat(1f to 20f) },
            Tier(2, 0.1f) { Modifier.Damage.Flat(20f to 40f) },
            Tier(3, 0.1f) { Modifier.Damage.Flat(40f to 75f) },
            Tier(4, 0.08f) { Modifier.Damage.Flat(75f to 120f) },
            Tier(5, 0.05f) { Modifier.Damage.Flat(120f to 200f) }
        )
    ),
    TierGroup(
        "Chaining", "Chain", 1.5f,
        listOf(
            Tier(1, 0.3f) { Modifier.Attack.Chain(1) },
            Tier(2, 0.3f) { Modifier.Attack.Chain(2) },
            Tier(3, 0.3f) { Modifier.Attack.Chain(3) }
        )
    ),
    TierGroup(
        "Seeking", "Homing", 0.3f,
        listOf(
            Tier(1, 1.0f) { Modifier.Attack.Homing() }
        )
    ),
    TierGroup(
        "Speedy", "Speed", 0.5f,
        listOf(
            Tier(1, 0.3f) { Modifier.Attack.AttackSpeed(0.5f to 1f) },
            Tier(2, 0.3f) { Modifier.Attack.AttackSpeed(1f to 1.5f) },
            Tier(2, 0.3f) { Modifier.Attack.AttackSpeed(1.5f to 2f) }
        )
    )
)

/** Random value between this and [end]. */
infix fun Float.to(end: Float): Float {
    // nextFloat returns a value from 0 inclusive up to 1 exclusive, and that value sets how far
    // along the range the result lands.
    val progression = Random.nextFloat()
    // Interpolates linearly from this toward end. With this = 20, end = 40 and progression 0.25,
    // the result is 0.25 * 20 + 20 = 25. If end is smaller than this, the result still falls
    // between them, and equal bounds always return this.
    return (progression * (end - this) + this)
}
