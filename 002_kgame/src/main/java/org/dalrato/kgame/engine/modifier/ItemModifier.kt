/*
 * Holds one modifier's name parts, effect, rarity and tier.
 */
package org.dalrato.kgame.engine.modifier

data class ItemModifier(
    val prefix: String,
    val suffix: String,
    val modifier: Modifier,
    val rarity: Float,
    val tier: Int,
)
