/*
 * Pastel colors, one per modifier category, built as libGDX `Color` values through the ktx `color`
 * helper.
 */
package org.dalrato.kgame.engine.modifier

import com.badlogic.gdx.graphics.Color
import ktx.graphics.color

internal object ModColors {
    val misc = color(0.850f, 0.956f, 0.988f)
    val damage = color(0.741f, 0.941f, 0.717f)
    val crit = color(0.976f, 0.843f, 0.623f)
    val defensive = color(0.717f, 0.858f, 0.941f)
    val speed = color(0.941f, 0.933f, 0.717f)
    val duration = color(0.984f, 0.858f, 0.960f)
}
