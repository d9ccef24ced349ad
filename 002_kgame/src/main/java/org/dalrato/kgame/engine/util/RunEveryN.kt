package org.dalrato.kgame.engine.util

import org.dalrato.kgame.engine.EngineConfig

/**
 * n must not be zero, since the first modulo would throw.
 */
class RunEveryN(
    private val n: Int,
) {
    // Each new instance starts at a different offset so they don't all fire on the same frame
    private var currentInvocations = startIndex++ % n
    private var accumulatedDelta = 0f

    fun update(delta: Float, block: (Float) -> Unit) {
        accumulatedDelta += delta
        currentInvocations++
        if(!EngineConfig.Performance.RUN_EVERY_N || currentInvocations == n) {
            // With RUN_EVERY_N off this runs every call; otherwise block receives the delta summed
            // over skipped calls.
            block(accumulatedDelta)
            accumulatedDelta = 0f
            currentInvocations = 0
        }
    }

    companion object {
        var startIndex = 0
    }
}
