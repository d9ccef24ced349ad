/*
 * A weighted, rarity-rated entry wrapping any item type.
 */
package org.dalrato.kgame.engine.item

data class Loot<T>(
    val weight: Float = 0f,
    val rarity: Float = 0f,
    val item: T,
)
