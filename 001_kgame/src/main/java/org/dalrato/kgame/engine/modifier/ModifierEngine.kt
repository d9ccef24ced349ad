/*
 * Turns lists of game modifiers into combat numbers: speed, damage, health, regen, block and dodge
 * chances, and projectile settings. Each calculation filters the list by one modifier subtype and
 * folds the values. increase() sums them onto a base of 1 as a multiplier, flat() sums them from
 * 0, and default() returns a fixed fallback when no modifier of that kind is present. Stats that
 * use both combine as (base + flat) * increase. calculateDirectDamage chains these into one attack
 * resolution; the functions keep no state, and only the random rolls vary between calls.
 */
package org.dalrato.kgame.engine.modifier

import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

object ModifierEngine {
    inline fun <reified T : Any> has(modifiers: List<Modifier>): Boolean = modifiers.any { it is T }

    inline fun <reified T : Any> count(modifiers: List<Modifier>): Int = modifiers.count { it is T }

    inline fun <reified T : Modifier> firstOrNull(modifiers: List<Modifier>): Modifier? = modifiers.firstOrNull { it is T }

    fun blocked(modifiers: List<Modifier>): Boolean {
        return with(modifiers.filterIsInstance<Modifier.Defense.Block>()) {
            // Random.nextFloat() lies in [0, 1) and the threshold is never above 0.8, so this is
            // true with the summed block chance, at most 80% of the time, and never with none.
            Random.nextFloat() < min(0.8f, flat())
        }
    }

    /**
     * Example: base 2, a Flat of 1 and an Increase of 0.5 give (2 + 1) * 1.5 = 4.5.
     */
    fun speed(modifiers: List<Modifier>, baseSpeed: Float): Float {
        val increase = modifiers.filterIsInstance<Modifier.Speed.Increase>().increase()

        val flat = modifiers.filterIsInstance<Modifier.Speed.Flat>().flat()
        return (baseSpeed + flat) * increase
    }


    fun damage(modifiers: List<Modifier>, baseDamage: Float): Float {
        val increase = modifiers.filterIsInstance<Modifier.Damage.Increase>().increase()

        val flat = modifiers.filterIsInstance<Modifier.Damage.Flat>().flat()
        return (baseDamage + flat) * increase
    }

    /**
     * The summed reduction is capped at 0.95, so at least 5% of the damage gets through; 100
     * damage with 0.5 reduction gives 50, and with no reduction modifiers the damage is returned
     * unchanged.
     */
    fun damageReduction(modifiers: List<Modifier>, damage: Float): Float {
        return with(modifiers.filterIsInstance<Modifier.Defense.DamageReduction>()) {
            val reduction = default(0f) { min(it.map { d -> d.value }.sum(), 0.95f) }
            damage - damage * reduction
        }
    }

    fun regen(modifiers: List<Modifier>, hp: Float): Float {
        return with(modifiers.filterIsInstance<Modifier.Health.Regen>()) {
            val regen = fold(0f) { acc, next ->
                acc + next.value
            }
            hp + regen
        }
    }

    /**
     * increase() starts at 1, so subtracting 1 leaves the plain sum of the Blind values, or 0 when
     * there are none.
     */
    fun blind(modifiers: List<Modifier>): Float {
        val increase = modifiers.filterIsInstance<Modifier.Misc.Blind>().increase()
        return increase - 1
    }

    object Attack {
        /**
         * Folding from 1 makes no Duration modifiers yield 1, and a single 0.5 yield 1.5.
         */
        fun duration(modifiers: List<Modifier>): Float {
            return with(modifiers.filterIsInstance<Modifier.Attack.Duration>()) {
                fold(1f) { acc, next -> acc + next.value }
            }
        }

        /**
         * The result is one projectile plus the summed extras, so two modifiers of 1 give 3.
         */
        fun projectiles(modifiers: List<Modifier>): Int {
            with(modifiers.filterIsInstance<Modifier.Attack.AdditionalProjectile>()) {
                return default(1) { it.sumOf { it.value } + 1 }
            }
        }

        fun damage(modifiers: List<Modifier>, baseDamage: Float): Float {
            val increase = modifiers.filterIsInstance<Modifier.Damage.Increase>().increase()

            val flat = modifiers.filterIsInstance<Modifier.Damage.Flat>().flat()
            return (baseDamage + flat) * increase
        }

        /**
         * The 0.1 fallback applies only when no spacing modifier exists; once any is present,
         * their sum replaces it rather than adding to it.
         */
        fun spacing(modifiers: List<Modifier>): Float {
            return with(modifiers.filterIsInstance<Modifier.Attack.ParallelSpacing>()) {
                default(0.1f) { it.map { it.value }.sum() }
            }
        }

        /**
         * As with spacing, the 1 is a fallback that is replaced by the sum, not a base that the
         * sum adds to.
         */
        fun spread(modifiers: List<Modifier>): Float {
            return with(modifiers.filterIsInstance<Modifier.Attack.Spread>()) {
                default(1f) { it.map { it.value }.sum() }
            }
        }

        fun projectileSpeed(modifiers: List<Modifier>): Float {
            with(modifiers.filterIsInstance<Modifier.Attack.ProjectileSpeed>()) {
                // Unlike spacing and spread, 4 is both the fallback and the base, so a modifier of
                // 1 gives 5.
                return default(4f) { it.map { it.value }.sum() + 4f }
            }
        }
    }
}

/**
 * Sums the modifier values on top of a base of 1.
 */
fun List<ValueModifier>.increase() = fold(1f) { acc, increaseModifier -> acc + increaseModifier.value }
fun List<ValueModifier>.flat() = fold(0f) { acc, flatModifier -> acc + flatModifier.value }

private inline fun <reified T: Modifier> List<Modifier>.of(): List<T> = this.filterIsInstance<T>()
private inline operator fun <reified T> List<Modifier>.invoke(): List<T> = this.filter { it is T }.map { it as T }
/**
 * map runs only on a non-empty list, so the lambdas above can rely on at least one element.
 */
fun <V, T> List<T>.default(o: V, map: (List<T>) -> V): V = if (!this.isEmpty()) map(this) else o


/**
 * Capped at 0.9, so with enough Block modifiers a hit still lands about 10% of the time.
 */
fun List<Modifier>.blockChance() = min(of<Modifier.Defense.Block>().flat(), 0.9f)
fun List<Modifier>.dodgeChance() = min(of<Modifier.Defense.Dodge>().flat(), 0.9f)
fun List<Modifier>.criticalChance() = of<Modifier.Attack.CriticalChance>().flat()
/**
 * increase() already starts at 1, so the multiplier is 2 plus the summed values; 0.3 gives 2.3.
 */
fun List<Modifier>.criticalDamage() =  1f + of<Modifier.Attack.CriticalDamage>().increase()
/**
 * Floored at 0.1: a reduction of 0.5 gives 0.5, and a reduction of 1.2 still gives 0.1.
 */
fun List<Modifier>.damageReductionCoeff() = max(0.1f, 1f - of<Modifier.Defense.DamageReduction>().flat())
fun List<Modifier>.criticalReductionCoeff() = max(0.5f, 1f - of<Modifier.Defense.ReducedCriticalDamage>().flat())
fun List<Modifier>.attackSpeedCoeff() = 1f + of<Modifier.Attack.AttackSpeed>().flat()

fun List<Modifier>.hp(baseHp: Float): Float {
    val increase =  invoke<Modifier.Health.Increase>().increase()
    val flat =  invoke<Modifier.Health.Flat>().flat()
    return (baseHp + flat) * increase
}

/**
 * Block is rolled first, and dodge gets a fresh roll only when block fails.
 */
fun calculateDirectDamage(attack: BaseAttack, attackingModifiers: List<Modifier>, defendingModifier: List<Modifier>): DamageResult {
    val varianceCoeff = 0.05f
    if (Random.nextFloat() < defendingModifier.blockChance()) {
       return DamageResult.BLOCK
    }
    if (Random.nextFloat() < defendingModifier.dodgeChance()) {
        return DamageResult.DODGE
    }

    val baseDamage = ModifierEngine.damage(attackingModifiers, attack.baseDamage)
    // The factor lies in [0.95, 1.05), so each hit varies by up to 5% either way.
    val variance = 1 - varianceCoeff + (Random.nextFloat() * (2 * varianceCoeff))
    val initialDamage = baseDamage * variance

    if ((attack.baseCritical + attackingModifiers.criticalChance()) > Random.nextFloat()) {
        // Example: an initial 100, a critical multiplier of 2.3, a reduction coefficient of 0.5
        // and no critical reduction give 115.
        val finalDamage =
            (initialDamage ) *
            attackingModifiers.criticalDamage() *
            defendingModifier.damageReductionCoeff() *
            defendingModifier.criticalReductionCoeff()
        return DamageResult.Critical(finalDamage)
    }

    return DamageResult.Hit(initialDamage * defendingModifier.damageReductionCoeff())
}


fun main() {

    val attackModifiers = listOf(
        Modifier.Attack.CriticalDamage(30f/100),
        Modifier.Attack.CriticalChance(10f/100)
    )

    val defenseModifiers = listOf(
        Modifier.Defense.DamageReduction(50f/100),
        Modifier.Defense.Block(10f/100),
        Modifier.Defense.Dodge(10f/100),
    )

}
