/*
 * Pairs a buff's text, icon and modifiers with a mutable display flag, initially false.
 */
package org.dalrato.kgame.engine.ui

import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.modifier.Modifier

data class Buff(
    val title: String,
    val description: String,
    val icon: AssetRef.IconRef,
    val modifiers: List<Modifier> = listOf(),
    var display: Boolean = false,
)
