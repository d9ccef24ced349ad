/*
 * Holds measured text sizes for an item's name, its modifier lines and their combined maximum.
 */
package org.dalrato.kgame.engine.item

import com.badlogic.gdx.math.Vector2

data class DrawTextInfo(
    val nameSize: Vector2,
    val maxModSize: Vector2,
    val maxSize: Vector2,
)
