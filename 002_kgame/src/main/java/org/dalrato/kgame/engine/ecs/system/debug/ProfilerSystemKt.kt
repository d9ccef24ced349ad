/*
 * Holds the overlay's shared layout constants, sample window size, number format and UI renderers.
 * It also adds Engine.profile, which sends a block through the engine's ProfilerSystem when one is
 * present.
 */
@file:JvmName("ProfilerSystemKt")

package org.dalrato.kgame.engine.ecs.system.debug

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import java.text.DecimalFormat
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.ProfilerName

internal const val width = 3f
internal const val height = 2f
internal const val numberOfDataPoints = 300
internal const val pointSize = 0.01f
internal const val drawXOffset = 0.2f
internal const val drawYOffset = 6.8f
internal val dec = DecimalFormat("00 . 0000")
internal var runtime = Runtime.getRuntime()
/**
 * One MiB, 1,048,576 bytes, used to convert the Runtime byte counts.
 */
internal const val mb = 1024 * 1024
internal val uiShapeRenderer: ShapeRenderer = globals.drawUi.shapeRenderer
internal val uiSpriteBatch: SpriteBatch = globals.drawUi.spriteBatch


/**
 * Runs the block untimed when the engine has no ProfilerSystem or name is disabled, so callers can
 * wrap code without checking first.
 */
fun <T> Engine.profile(name: ProfilerName, block: () -> T): T {
    val profilerSystem = getSystem(ProfilerSystem::class.java)
    return if (profilerSystem != null && name.enabled) {
        profilerSystem.profile(name, block)
    } else {
        block()
    }
}
