/*
 * A sealed base for items with an icon and a name; modifiers() picks the modifier list for each
 * subclass, taking a Weapon's from its base attack.
 */
package org.dalrato.kgame.engine.item

import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.modifier.Modifier

sealed class Equipment(
    val icon: AssetRef.IconRef,
    val name: String,
) {
    fun modifiers(): List<Modifier> = when (this) {
        is Boots -> modifiers
        is Ring -> modifiers
        is Weapon -> this.baseAttack.modifiers
    }
}
