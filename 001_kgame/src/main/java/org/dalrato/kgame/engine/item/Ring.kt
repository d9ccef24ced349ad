/*
 * Equipment subtype that passes its icon and name to Equipment and carries a modifier list.
 */
package org.dalrato.kgame.engine.item

import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.modifier.Modifier

data class Ring(
    private val ringIcon: AssetRef.IconRef,
    private val ringName: String,
    val modifiers: List<Modifier>,
): Equipment(ringIcon, ringName)
