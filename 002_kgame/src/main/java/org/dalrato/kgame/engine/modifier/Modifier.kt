/*
 * Defines the sealed set of item and stat modifiers, each carrying a display description that is
 * built once, at construction, from its value. Group classes such as Defense or Health are
 * Modifier subclasses that serve only as namespaces: their nested types extend Modifier directly,
 * not the group. Float-valued modifiers implement ValueModifier and Int-valued ones implement
 * NumberModifier, each overriding value.
 */
package org.dalrato.kgame.engine.modifier

import kotlin.math.roundToInt
import org.dalrato.kgame.engine.math.percent
import org.dalrato.kgame.engine.math.round

/**
 * Because data classes pass their value into this constructor, copy() with a new value also
 * produces a matching new description.
 */
sealed class Modifier(val description: String) {
    /**
     * Nested classes here are not inner and do not extend Defense, so a check such as `is
     * Modifier.Defense` is false for DamageReduction.
     */
    class Defense : Modifier("Defense") {
        data class DamageReduction(override val value: Float): Modifier("${value.percent()}% less damage taken"), ValueModifier
        data class ReflectDamage(override val value: Float): Modifier("Reflects ${value.percent()}% of damage taken"), ValueModifier
        data class Block(override val value: Float): Modifier("${value.percent()}% block chance"), ValueModifier
        data class Evade(override val value: Float): Modifier("${value.percent()}% evade chance"), ValueModifier
    }
    class Health : Modifier("Health") {
        data class Increase(override val value: Float): Modifier("${value.percent()}% increased health"), ValueModifier
        /**
         * roundToInt rounds halves upward, so 12.5f shows as "13 health"; a NaN value makes
         * construction throw.
         */
        data class Flat(override val value: Float): Modifier("${value.roundToInt()} health"), ValueModifier
        data class Regen(override val value: Float): Modifier("${value.roundToInt()} health per tick"), ValueModifier
    }

    class Damage : Modifier("Damage") {
        data class Increase(override val value: Float): Modifier("${value.percent()}% increased damage"), ValueModifier
        data class Flat(override val value: Float): Modifier("${value.roundToInt()} damage"), ValueModifier
    }

    class Speed : Modifier("Speed") {
        data class Increase(override val value: Float): Modifier("${value.percent()}% increased movement speed"), ValueModifier
        data class Flat(override val value: Float): Modifier("${value.roundToInt()} movement speed"), ValueModifier
    }

    class Misc : Modifier("Misc") {
        /**
         * These three take no value and are plain classes, so two instances are never equal under
         * equals().
         */
        class SecondaryAttack : Modifier("Unlocks secondary attack")
        class FlipMovement : Modifier("Left is Right. Right is up? Right? Or? Down?")
        class Cursed : Modifier("Cursed item")
        /**
         * Bands are tested in order, so shared edges fall into the earlier band: 0.3f gives "Bad
         * eye sight", 0.6f gives "Visually impaired", 0.7f gives "Partially blind", and negatives
         * or anything above 0.85f give "Blind". As a plain class, two Blind instances with the
         * same value are not equal.
         */
        class Blind(override val value: Float): Modifier(when {
            0f <= value && value <=0.3f -> "Bad eye sight"
            0.3f <= value && value  <= 0.6f -> "Visually impaired"
            0.6f <= value && value <= 0.85f -> "Partially blind ${value.percent()}%"
            else -> "Blind"
        }), ValueModifier
    }

    class Skill : Modifier("Skill") {
        data class CooldownReduction(override val value: Float): Modifier("${value.percent()}% skill cooldown recovery"), ValueModifier
        data class Speed(override val value: Float): Modifier("${value.percent()}% skill speed"), ValueModifier
        data class Duration(override val value: Float): Modifier("${value.percent()}% skill duration"), ValueModifier
        data class AreaOfEffect(override val value: Float): Modifier("${value.percent()}% area of effect"), ValueModifier
        /**
         * The Int is printed with no sign, unlike the "+$value" texts under Attack.
         */
        data class Level(override val value: Int): Modifier("$value level to skills"), NumberModifier
    }

    class Attack : Modifier("Attack") {
        data class AdditionalProjectile(override val value: Int): Modifier("+$value additional projectiles"), NumberModifier
        data class Chain(override val value: Int): Modifier("Chain +$value times"), NumberModifier
        data class Duration(override val value: Float): Modifier("${value.round(2)} projectile duration"), ValueModifier
        /**
         * Speed, Spread and ParallelSpacing print the raw Float, so 0.1f becomes "+0.1 to speed",
         * while Duration and AttackSpeed pass through round(2).
         */
        data class Speed(override val value: Float): Modifier("+${value} to speed"), ValueModifier
        data class Spread(override val value: Float): Modifier("+${value} to spread"), ValueModifier
        data class ParallelSpacing(override val value: Float): Modifier("+${value} to projectile spacing"), ValueModifier
        data class AttackSpeed(override val value: Float): Modifier("${value.round(2)} attack speed"), ValueModifier
    }

    class Drop : Modifier("Drop") {
        data class ItemQuantity(override val value: Float): Modifier("${value.percent()}% increased items found"), ValueModifier
        data class ItemRarity(override val value: Float): Modifier("${value.percent()}% rarity of items"), ValueModifier
    }
}
