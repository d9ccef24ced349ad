/*
 * Defines every modifier an item or character can carry as one sealed hierarchy, with each entry
 * holding a short name, a description, a color and a sort key. Group classes such as Health and
 * Damage are themselves modifiers and scope the concrete kinds nested inside them. Valued kinds
 * implement ValueModifier for a Float or NumberModifier for an Int, so callers can read value the
 * same way for any of them. Each description is built once, in the constructor, from the value. A
 * list extension at the end adds a modifier only when a condition holds.
 */
package org.dalrato.kgame.engine.modifier

import com.badlogic.gdx.graphics.Color
import kotlin.math.roundToInt
import org.dalrato.kgame.engine.math.percent
import org.dalrato.kgame.engine.math.round

/**
 * With one argument, description falls back to shortName, color to white and sort to 0.
 */
sealed class Modifier(val shortName: String, val description: String = shortName, val color: Color = Color.WHITE, val sort: Int = 0) {

    class Health : Modifier("Health") {
        /**
         * As data classes, two instances with the same value are equal, and the description text
         * is fixed when the object is created.
         */
        data class Increase(override val value: Float) : Modifier("Healthy", "${value.percent()}% increased health", sort = 0), ValueModifier
        /**
         * roundToInt drops the fraction, so a value of 12.6 is shown as "13 health".
         */
        data class Flat(override val value: Float) : Modifier("Healthy", "${value.roundToInt()} health", ModColors.defensive, sort = 30), ValueModifier
        data class Regen(override val value: Float) : Modifier("Regen", "${value.roundToInt()} health per tick", sort = 0), ValueModifier
    }

    class Damage : Modifier("Damage") {
        /**
         * Increase and Flat use the adjacent sort keys 200 and 199, which keeps the two damage
         * lines next to each other when sorted by sort.
         */
        data class Increase(override val value: Float) : Modifier("Powerful", "${value.percent()}% increased damage", ModColors.damage, sort = 200), ValueModifier
        data class Flat(override val value: Float) : Modifier("Powerful", "+${value.roundToInt()} damage", ModColors.damage, sort = 199), ValueModifier
    }

    class Speed : Modifier("Speed") {
        data class Increase(override val value: Float) : Modifier("Speedy", "${value.percent()}% increased movement speed", sort = 0), ValueModifier
        data class Flat(override val value: Float) : Modifier("Speedy", "${value.roundToInt()} movement speed", sort = 0), ValueModifier
    }

    class Defense : Modifier("Defense") {
        data class DamageReduction(override val value: Float) : Modifier("Tanky", "${value.percent()}% less damage taken", sort = 0), ValueModifier
        data class ReflectDamage(override val value: Float) : Modifier("Reflect", "Reflects ${value.percent()}% of damage taken", sort = 0), ValueModifier
        data class Block(override val value: Float) : Modifier("Blocking", "${value.percent()}% block chance", sort = 0), ValueModifier
        data class Dodge(override val value: Float) : Modifier("Elusive", "${value.percent()}% dodge chance", sort = 0), ValueModifier
        data class ReducedCriticalDamage(override val value: Float) : Modifier("NoCrit", "${value.percent()}% reduced critical damage taken", sort = 0), ValueModifier
    }

    class Skill : Modifier("Skill") {
        /**
         * Only one string is passed, so this whole sentence is also the shortName, and color and
         * sort take their defaults.
         */
        data class CooldownReduction(override val value: Float) : Modifier("${value.percent()}% skill cooldown recovery"), ValueModifier
        data class Speed(override val value: Float) : Modifier("${value.percent()}% skill speed"), ValueModifier
        data class Duration(override val value: Float) : Modifier("${value.percent()}% skill duration"), ValueModifier
        data class AreaOfEffect(override val value: Float) : Modifier("${value.percent()}% area of effect"), ValueModifier
        /**
         * The Int value is printed as is, so 2 gives "2 level to skills".
         */
        data class Level(override val value: Int) : Modifier("${value} level to skills"), NumberModifier
    }

    class Drop : Modifier("Drop") {
        data class ItemQuantity(override val value: Float) : Modifier("${value.percent()}% increased items found"), ValueModifier
        data class ItemRarity(override val value: Float) : Modifier("${value.percent()}% rarity of items"), ValueModifier
    }

    /**
     * Blind picks its name from closed ranges checked in order, so 0.3 gives "Bad eye sight", 0.45
     * gives "Visually impaired", 0.85 gives "Partially blind", and anything above 0.85 or below 0
     * gives "Blind". SecondaryAttack, FlipMovement, Cursed and Blind are plain classes, so two
     * separate instances are never equal.
     */
    class Misc : Modifier("Misc") {
        class SecondaryAttack : Modifier("Unlocks secondary attack")
        class FlipMovement : Modifier("Left is Right. Right is up? Right? Or? Down?")
        class Cursed : Modifier("Cursed item")
        // Name depends on how strong the blindness is
        class Blind(override val value: Float) : Modifier(when {
            (value in 0f..0.3f) -> "Bad eye sight"
            (value in 0.3f..0.6f) -> "Visually impaired"
            (value in 0.6f..0.85f) -> "Partially blind ${value.percent()}%"
            else -> "Blind"
        }), ValueModifier
    }

    class Attack : Modifier("Attack") {
        // Projectiles
        data class AdditionalProjectile(override val value: Int) : Modifier("Projectiles", "+${value} additional projectiles", ModColors.misc, sort = 60), NumberModifier
        data class Chain(override val value: Int) : Modifier("Chains", "Chain +${value} times", ModColors.misc, sort = 100), NumberModifier
        /**
         * The value is passed through round(2) before it is shown, with an s suffix for seconds.
         */
        data class Duration(override val value: Float) : Modifier("Duration", "+${value.round(2)}s projectile duration", ModColors.duration, sort = 10), ValueModifier
        /**
         * toString prints the raw float, so 5 gives "+5.0 to spread".
         */
        data class Spread(override val value: Float) : Modifier("+${value.toString()} to spread"), ValueModifier
        data class ParallelSpacing(override val value: Float) : Modifier("+${value.toString()} to projectile spacing"), ValueModifier
        data class AttackSpeed(override val value: Float) : Modifier("Speed", "${value.percent()}% increased attack speed", ModColors.speed, sort = 140), ValueModifier
        data class ProjectileSpeed(override val value: Float) : Modifier("+${value.percent()}% projectile speed"), ValueModifier
        /**
         * The crit keys 150 and 149 are adjacent, like the damage pair.
         */
        data class CriticalChance(override val value: Float) : Modifier("Crit", "+${value.percent()}% base critical chance", ModColors.crit, sort = 150), ValueModifier
        data class CriticalDamage(override val value: Float) : Modifier("Crit", "+${value.percent()}% critical damage", ModColors.crit, sort = 149), ValueModifier
        /**
         * Homing has no value and is not a data class.
         */
        class Homing : Modifier("Homing", "Homing", ModColors.misc, sort = 90)
    }
}

/**
 * Returns a new list with the modifier appended when condition is true, and otherwise the receiver
 * itself. The modifier argument is built even when it is not added.
 */
fun List<Modifier>.addModifierIf(condition: Boolean, modifier: Modifier) = if (condition)  this + listOf(modifier) else this
