/*
 * Holds a currency count and one equipped item for each of three slots, defaulting to starter gear
 * whose icons come from the asset manager. Reads go through getItemInSlot and allMods, while swap
 * is the single path that replaces an item and hands back the old one.
 */
package org.dalrato.kgame.engine.ecs.component.player

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.item.Equipment
import org.dalrato.kgame.engine.item.EquipmentSlot
import org.dalrato.kgame.engine.modifier.ItemModifier
import org.dalrato.kgame.engine.modifier.ItemModifiers
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.values.Asset

/**
 * Read once when this file is first used, so globals.assetManager must be set before any
 * InventoryComponent is built.
 */
private val am = globals.assetManager

/**
 * Default arguments are evaluated on each construction, so every component gets fresh Equipment,
 * and the icons must already be loaded or am.get throws.
 */
class InventoryComponent(
    var currency: Int = 0,
    var weapon: Equipment = Equipment(
        icon = am.get<TextureRegion>(Asset.Icon.Weapon.weapon01),
        slot = EquipmentSlot.WEAPON,
        modifiers = ItemModifiers(
            0f,
            0,
            listOf(
                ItemModifier("p", "s", Modifier.Attack.Duration(0.5f), 1f, 5),
                ItemModifier("p", "s", Modifier.Attack.AttackSpeed(0.8f), 1f, 5),
                ItemModifier("p", "s", Modifier.Damage.Flat(10f), 1f, 5),
            )
        ),
        name = "Basic Weapon"
    ),
    var ring: Equipment = Equipment(
        icon = am.get<TextureRegion>(Asset.Icon.Special.ring1),
        slot = EquipmentSlot.RING,
        modifiers = ItemModifiers(
            0f,
            0,
            emptyList()
        ),
        name = "Ring of No talents"
    ),
    var boots: Equipment = Equipment(
        icon = am.get<TextureRegion>(Asset.Icon.Boot.starter),
        slot = EquipmentSlot.BOOTS,
        modifiers = ItemModifiers(
            0f,
            0,
            emptyList()
        ),
        name = "Useless Boots of the Starter"
    )
) : Component {

    /**
     * Recomputed on every call, so the combined mods reflect any swap made earlier.
     */
    fun allMods() = weapon.mods + ring.mods + boots.mods

    /**
     * Exhaustive without else, so a new EquipmentSlot value breaks compilation here and in swap
     * until it is handled.
     */
    fun getItemInSlot(slot: EquipmentSlot) = when (slot) {
        EquipmentSlot.WEAPON -> weapon
        EquipmentSlot.RING -> ring
        EquipmentSlot.BOOTS -> boots
    }

    /**
     * The slot comes from the item itself, so swapping in a ring returns the old ring and leaves
     * weapon and boots untouched.
     */
    fun swap(equipment: Equipment): Equipment = when (equipment.slot) {
        EquipmentSlot.WEAPON -> { val old = weapon; weapon = equipment; old }
        EquipmentSlot.RING -> { val old = ring; ring = equipment; old }
        EquipmentSlot.BOOTS -> { val old = boots; boots = equipment; old }
    }
}
