/*
 * One modifier line to draw: its text, color and optional diff.
 */
package org.dalrato.kgame.engine.ecs.core.system.player

import com.badlogic.gdx.graphics.Color

data class ColoredMods(
    val description: String,
    val color: Color,
    val diff: Float?
)
