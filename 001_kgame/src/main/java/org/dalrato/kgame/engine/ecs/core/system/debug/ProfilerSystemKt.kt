/*
 * Entry points for timing code through a ProfilerSystem added to an Ashley Engine, plus graph
 * layout constants. Engine.profile runs the block directly when no such system exists or the name
 * is disabled, so callers need no checks.
 */
@file:JvmName("ProfilerSystemKt")

package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.ashley.core.Engine
import java.text.DecimalFormat
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.ProfilerName

fun <T> Engine.profile(name: ProfilerName, block: () -> T): T {
  val profilerSystem = getSystem(ProfilerSystem::class.java)
  return if (profilerSystem != null && name.enabled) profilerSystem.profile(name, block) else block()
}

internal const val width = 3f
internal const val height = 2f

/**
 * Series hold this plus one values.
 */
internal const val numberOfDataPoints = 300


internal const val pointSize = 0.01f
internal const val drawXOffset = 0.2f
internal const val drawYOffset = 6.8f

internal val dec = DecimalFormat("00 . 0000")

internal var runtime = Runtime.getRuntime()

internal const val mb = 1024 * 1024

@JvmName("profileIn")
fun <T> profile(engine: Engine, name: ProfilerName, block: () -> T): T = engine.profile(name, block)
