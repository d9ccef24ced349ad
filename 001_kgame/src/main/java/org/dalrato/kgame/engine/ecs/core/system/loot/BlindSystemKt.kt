/*
 * Exposes the shared UI sprite batch to the loot systems and adds a helper that pushes uniforms to
 * a shader according to their runtime type.
 */
@file:JvmName("BlindSystemKt")

package org.dalrato.kgame.engine.ecs.core.system.loot

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals

internal val uiSpriteBatch: SpriteBatch = globals.drawUi.spriteBatch

/**
 * Always sends u_resolution from gameConfig first. Booleans go as 1 or 0 through setUniformi;
 * Float, Color and Vector2 go through setUniformf; any other type, such as an Int, throws. Call it
 * while the shader is bound.
 */
fun ShaderProgram.setVars(vararg args: Pair<String, Any>) {
    setUniformf("u_resolution", Vector2(gameConfig.screenWidth.toFloat(), gameConfig.screenHeight.toFloat()))
    for ((paramName, vararg) in args) {
        when (vararg) {
            is Boolean -> setUniformi(paramName, if (vararg) 1 else 0)
            is Float -> setUniformf(paramName, vararg)
            is Color -> setUniformf(paramName, vararg)
            is Vector2 -> setUniformf(paramName, vararg)
            else -> throw Exception("Type of $vararg not mapped yet")
        }
    }
}
