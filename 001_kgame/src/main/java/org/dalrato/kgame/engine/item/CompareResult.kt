/*
 * Holds one modifier's label and an optional difference, formatted by text().
 */
package org.dalrato.kgame.engine.item

import org.dalrato.kgame.engine.modifier.Modifier

data class CompareResult(val modifier: Modifier, val modifierText: String, val diff: Float?) {
    fun text(): String {
        return if (diff != null) {
            // Zero and positive diffs get an explicit plus, e.g. 2.5 becomes "(+2.5)".
            val diffStr = if (diff >= 0) "+$diff" else diff.toString()
            "$modifierText ($diffStr)"
        } else modifierText
    }
}
