/*
 * Equipment slots, each with the label used in default item names.
 */
package org.dalrato.kgame.engine.item

enum class EquipmentSlot(
        val slotName: String
) {
    WEAPON("Weapon"),
    RING("Ring"),
    BOOTS("Boots")
}
