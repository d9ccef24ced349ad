/*
 * Boots are equipment holding their own modifier list, which Equipment.modifiers returns
 * unchanged.
 */
package org.dalrato.kgame.engine.item

import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.modifier.Modifier

data class Boots(
    private val bootsIcon: AssetRef.IconRef,
    private val bootsName: String,
    val modifiers: List<Modifier>
) : Equipment(bootsIcon, bootsName)
