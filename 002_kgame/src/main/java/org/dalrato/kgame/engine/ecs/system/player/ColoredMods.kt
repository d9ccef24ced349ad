/*
 * Pairs a mod's description text with the color used to draw it.
 */
package org.dalrato.kgame.engine.ecs.system.player

import com.badlogic.gdx.graphics.Color

data class ColoredMods(val description: String, val color: Color, val diff: Float?)
