/*
 * Pairs a modifier with its display text and an optional numeric difference.
 */
package org.dalrato.kgame.engine.item

import org.dalrato.kgame.engine.modifier.Modifier

data class CompareResult(
        val modifier: Modifier,
        val modifierText: String,
        val diff: Float?
) {
    /**
     * Zero or positive diffs get a plus sign, so 2.0 gives "X (+2.0)".
     */
    fun text() =
            if (diff != null) {
                "$modifierText (${if (diff >= 0) "+$diff" else diff})"
            } else {
                modifierText
            }
}
