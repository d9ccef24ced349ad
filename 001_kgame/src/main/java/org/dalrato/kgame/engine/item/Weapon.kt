package org.dalrato.kgame.engine.item

import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.modifier.BaseAttack

/**
 * Icon and name go to Equipment.
 */
data class Weapon(
    private val weaponIcon: AssetRef.IconRef,
    private val weaponName: String,
    val baseAttack: BaseAttack,
) : Equipment(weaponIcon, weaponName)
