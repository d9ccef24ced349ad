/*
 * These helpers share one UI sprite batch and add setVars, which sets u_resolution from the
 * configured window size and then each named uniform. For each value, setVars picks setUniformi or
 * setUniformf by its runtime type.
 */
@file:JvmName("BlindSystemKt")

package org.dalrato.kgame.engine.ecs.system.loot

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals

internal val uiSpriteBatch: SpriteBatch = globals.drawUi.spriteBatch

fun ShaderProgram.setVars(
    vararg args: Pair<String, Any>
) {
    setUniformf("u_resolution", Vector2(EngineConfig.Window.screenWidth, EngineConfig.Window.screenHeight))
    for ((paramName, value) in args) {
        // Booleans are sent as int 0 or 1, and any unlisted type throws, so "u_x" to 1 fails
        // because 1 is an Int, not a Float.
        when (value) {
            is Boolean -> setUniformi(paramName, if (value) 1 else 0)
            is Float -> setUniformf(paramName, value)
            is Color -> setUniformf(paramName, value)
            is Vector2 -> setUniformf(paramName, value)
            else -> throw Exception("Type of $value not mapped yet")
        }
    }
}
