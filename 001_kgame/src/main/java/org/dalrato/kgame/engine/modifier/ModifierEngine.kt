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
            // Random.nextFloat() lies in [0, 1) and the threshold is never below 0.8, so this is
            // true at most 20% of the time, and never once the threshold reaches 1.
            max(0.8f, flat(this)) < Random.nextFloat()
        }
    }

    fun speed(modifiers: List<Modifier>, baseSpeed: Float): Float {
        val increase = increase(modifiers.filterIsInstance<Modifier.Speed.Increase>())

        val flat = flat(modifiers.filterIsInstance<Modifier.Speed.Flat>())
        // The flat bonus is added before the multiplier, so the multiplier scales it too.
        return (baseSpeed + flat) * increase
    }


    fun damage(modifiers: List<Modifier>, baseDamage: Float): Float {
        val increase = increase(modifiers.filterIsInstance<Modifier.Damage.Increase>())

        val flat = flat(modifiers.filterIsInstance<Modifier.Damage.Flat>())
        return (baseDamage + flat) * increase
    }

    fun damageReduction(modifiers: List<Modifier>, damage: Float): Float {
        return with(modifiers.filterIsInstance<Modifier.Defense.DamageReduction>()) {
            // The summed reduction is capped at 0.95, so at least 5% gets through: values 0.5 and
            // 0.6 give 0.95, and 100 damage becomes 5.
            val reduction = default(this, 0f) { min(it.map { d -> d.value }.sum(), 0.95f) }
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

    fun blind(modifiers: List<Modifier>): Float {
        val increase = increase(modifiers.filterIsInstance<Modifier.Misc.Blind>())
        return increase - 1
    }

    object Attack {
        fun duration(modifiers: List<Modifier>): Float {
            return with(modifiers.filterIsInstance<Modifier.Attack.Duration>()) {
                // Starts from 1, so 0.5 and 0.25 give 1.75.
                fold(1f) { acc, next -> acc + next.value }
            }
        }

        fun projectiles(modifiers: List<Modifier>): Int {
            with(modifiers.filterIsInstance<Modifier.Attack.AdditionalProjectile>()) {
                return default(this, 1) { it.sumOf { it.value } + 1 }
            }
        }

        fun damage(modifiers: List<Modifier>, baseDamage: Float): Float {
            val increase = increase(modifiers.filterIsInstance<Modifier.Damage.Increase>())

            val flat = flat(modifiers.filterIsInstance<Modifier.Damage.Flat>())
            return (baseDamage + flat) * increase
        }

        fun spacing(modifiers: List<Modifier>): Float {
            return with(modifiers.filterIsInstance<Modifier.Attack.ParallelSpacing>()) {
                // Any modifier replaces the 0.1 default with the plain sum instead of adding to
                // it.
                default(this, 0.1f) { it.map { it.value }.sum() }
            }
        }

        fun spread(modifiers: List<Modifier>): Float {
            return with(modifiers.filterIsInstance<Modifier.Attack.Spread>()) {
                default(this, 1f) { it.map { it.value }.sum() }
            }
        }

        fun projectileSpeed(modifiers: List<Modifier>): Float {
            with(modifiers.filterIsInstance<Modifier.Attack.ProjectileSpeed>()) {
                // Values add onto the base of 4: one modifier of 1.5 gives 5.5.
                return default(this, 4f) { it.map { it.value }.sum() + 4f }
            }
        }
    }
}
