/*
 * Derives game stats from a shared list of Modifier values. Each stat function picks its own
 * Modifier subtypes out of that list with filterIsInstance, so the order of the list has no
 * effect. Health, speed and damage add the flat bonuses to the base first, then multiply by one
 * plus the summed increases. Most Attack functions return a fixed fallback when no matching
 * modifier exists, and otherwise return the plain sum of values in place of that fallback.
 */
package org.dalrato.kgame.engine.modifier

object ModifierEngine {
    inline fun <reified T> has(modifiers: List<Modifier>): Boolean {
        return modifiers.any { it is T }
    }

    inline fun <reified T> count(modifiers: List<Modifier>): Int {
        return modifiers.count { it is T }
    }

    /**
     * Example: hp 100 with one Flat of 20 and Increase values 0.1 and 0.2 gives (100 + 20) * 1.3 =
     * 156.
     */
    fun hp(modifiers: List<Modifier>, hp: Float): Float {
        val healthIncrease = modifiers.filterIsInstance<Modifier.Health.Increase>().increase()
        val healthFlat = modifiers.filterIsInstance<Modifier.Health.Flat>().flat()
        return (hp + healthFlat) * healthIncrease
    }

    fun speed(modifiers: List<Modifier>, baseSpeed: Float): Float {
        val speedIncrease = modifiers.filterIsInstance<Modifier.Speed.Increase>().increase()
        val speedFlat = modifiers.filterIsInstance<Modifier.Speed.Flat>().flat()

        return (baseSpeed + speedFlat) * speedIncrease
    }

    fun damage(modifiers: List<Modifier>, baseDamage: Float): Float {
        val damageIncrease = modifiers.filterIsInstance<Modifier.Damage.Increase>().increase()
        val damageFlat = modifiers.filterIsInstance<Modifier.Damage.Flat>().flat()

        return (baseDamage + damageFlat) * damageIncrease
    }

    /**
     * Summed reductions are capped at 0.95, so 0.5 plus 0.6 becomes 0.95 and 100 damage becomes 5;
     * with no modifiers the fallback of 0 returns damage unchanged.
     */
    fun damageReduction(modifiers: List<Modifier>, damage: Float): Float {
        val reduction = modifiers.filterIsInstance<Modifier.Defense.DamageReduction>().default(
            fallback = 0.0f,
        ) { damageReductions ->
            val reductions = damageReductions
                .map { it.value }
                .sum()

            minOf(reductions, 0.95f)
        }

        return damage - (damage * reduction)
    }

    /**
     * Regen values add straight onto hp with no multiplier, and the result is 0 extra when the
     * list holds none.
     */
    fun regen(modifiers: List<Modifier>, hp: Float): Float {
        val regen = modifiers
            .filterIsInstance<Modifier.Health.Regen>()
            .fold(0.0f) { acc, healthRegenFlat -> acc + healthRegenFlat.value }

        return hp + regen
    }

    /**
     * Subtracting 1 undoes the starting value of increase(), leaving the plain sum of Blind
     * values, which is 0 with none.
     */
    fun blind(modifiers: List<Modifier>): Float {
        val blindIncrease = modifiers.filterIsInstance<Modifier.Misc.Blind>().increase()

        return (blindIncrease - 1)
    }

    object Attack {
        /**
         * With AttackSpeed values 0.5 and 0.25 the result is 0.75, not 1.75, because the fallback
         * of 1 is not part of the sum.
         */
        fun attackSpeed(modifiers: List<Modifier>): Float {
            return modifiers.filterIsInstance<Modifier.Attack.AttackSpeed>().default(
                fallback = 1f,
                map = { modifiers ->
                    modifiers.map { it.value }.sum()
                },
            )
        }

        fun duration(modifiers: List<Modifier>): Float {
            return modifiers.filterIsInstance<Modifier.Attack.Duration>().default(
                fallback = 0.5f,
                map = { modifiers ->
                    modifiers.map { it.value }.sum()
                },
            )
        }

        /**
         * Example: AdditionalProjectile values 2 and 1 give 4, and the empty case returns the same
         * 1 that the +1 adds.
         */
        fun projectiles(modifiers: List<Modifier>): Int {
            return modifiers.filterIsInstance<Modifier.Attack.AdditionalProjectile>().default(
                fallback = 1,
                map = { modifiers ->
                    // +1 for the default projectile
                    modifiers.fold(0, { acc, it -> acc + it.value }) + 1
                },
            )
        }

        /**
         * Uses the same flat-then-increase formula and the same Damage modifiers as the outer
         * damage function.
         */
        fun damage(modifiers: List<Modifier>, baseDamage: Float): Float {
            val damageIncrease = modifiers.filterIsInstance<Modifier.Damage.Increase>().increase()
            val damageFlat = modifiers.filterIsInstance<Modifier.Damage.Flat>().flat()

            return (baseDamage + damageFlat) * damageIncrease
        }

        fun spacing(modifiers: List<Modifier>): Float {
            return modifiers.filterIsInstance<Modifier.Attack.ParallelSpacing>().default(
                fallback = 0.1f,
                map = { modifiers ->
                    modifiers.map { it.value }.sum()
                },
            )
        }

        fun spread(modifiers: List<Modifier>): Float {
            return modifiers.filterIsInstance<Modifier.Attack.Spread>().default(
                fallback = 1f,
                map = { modifiers ->
                    modifiers.map { it.value }.sum()
                },
            )
        }
    }
}

/**
 * Starts at 1 so the result is a multiplier; values 0.1 and 0.2 give 1.3, and an empty list gives
 * 1.
 */
internal fun List<ValueModifier>.increase(): Float = fold(1f) { acc, increaseModifier ->
    acc + increaseModifier.value
}

/**
 * Starts at 0, so an empty list leaves the base value unchanged.
 */
internal fun List<ValueModifier>.flat(): Float = fold(0f) { acc, flatModifier ->
    acc + flatModifier.value
}

private inline operator fun <reified T : Modifier> List<Modifier>.invoke(): List<T> {
    return filter { it is T }.map { it as T }
}

/**
 * Runs map only on a non-empty list, so map never sees an empty input and the empty case always
 * yields fallback.
 */
internal fun <V, T> List<T>.default(fallback: V, map: (List<T>) -> V): V {
    return if (isEmpty()) fallback else map(this)
}
