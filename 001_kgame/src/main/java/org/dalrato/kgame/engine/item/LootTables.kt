/*
 * Suppliers for LootTable; the simple table generates a fresh random weapon on each invocation,
 * while the big table is empty.
 */
package org.dalrato.kgame.engine.item

import org.dalrato.kgame.engine.modifier.RandomItemGenerator
import org.dalrato.kgame.engine.modifier.weaponModifiers

val simpleDropTable: () -> List<Loot<Equipment>> = {
    listOf(Loot(0.2f, 0.1f, RandomItemGenerator(weaponModifiers).generateWeapon()))
}

val bigTable: () -> List<Loot<Equipment>> = {
    listOf()
}
