/*
 * Holds a player's currency and three equipment slots (weapon, ring and boots) as an Ashley
 * component. A new instance starts with a projectile starter weapon that carries four modifiers,
 * plus a ring and boots that carry none. allMods merges the modifiers from all three slots, and
 * swap picks the slot to replace by the item's runtime type.
 */
package org.dalrato.kgame.engine.ecs.core.component.player

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import org.dalrato.kgame.engine.item.Boots
import org.dalrato.kgame.engine.item.Equipment
import org.dalrato.kgame.engine.item.Ring
import org.dalrato.kgame.engine.item.Weapon
import org.dalrato.kgame.engine.modifier.BaseAttack
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.values.Asset

class InventoryComponent(
    var currency: Int = 0,
    var weapon: Weapon = Weapon(
        Asset.Icon.Weapon.weapon01,
        "Starter Weapon",
        BaseAttack(
            attackType = AttackType.Projectile,
            baseDamage = 35f,
            baseCritical = 0.1f,
            baseAttackSpeed = 1.7f,
            modifiers = listOf(
                Modifier.Attack.Duration(0.7f),
                Modifier.Attack.AttackSpeed(0.3f),
                Modifier.Attack.CriticalChance(0.3f),
                Modifier.Attack.Homing(),
            ),
        ),
    ),
    var ring: Ring = Ring(Asset.Icon.Special.ring1, "Ring of No Talents", emptyList()),
    var boots: Boots = Boots(Asset.Icon.Boot.starter, "Useless Boots of the Starter", emptyList()),
) : Component {

    /**
     * Joins the weapon, ring and boots modifiers in that order and keeps duplicates, so the
     * defaults give just the weapon's four entries.
     */
    fun allMods(): List<Modifier> {
        return weapon.baseAttack.modifiers + ring.modifiers + boots.modifiers
    }

    /**
     * Equips the given item in its slot and returns the item previously held there.
     */
    fun swap(equipment: Equipment): Equipment {
        // This when has no else branch, so it compiles only because Equipment is a sealed type
        // whose subtypes these branches cover.
        return when (equipment) {
            is Boots -> {
                val old = boots
                boots = equipment
                old
            }

            is Ring -> {
                val old = ring
                ring = equipment
                old
            }

            is Weapon -> {
                val old = weapon
                weapon = equipment
                old
            }
        }
    }
}
