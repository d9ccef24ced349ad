/*
 * Wraps an item of any type with weight and rarity values.
 */
package org.dalrato.kgame.engine.item

/**
 * Both default to zero, so only item is required.
 */
data class Loot<T>(
    val weight: Float = 0f,
    val rarity: Float = 0f,
    val item: T
)
