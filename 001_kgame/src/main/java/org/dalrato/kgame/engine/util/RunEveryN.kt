/*
 * Throttles a callback to every nth update and passes it the delta summed since its last run. The
 * shared startIndex staggers instances so they do not all fire on the same frame.
 */
package org.dalrato.kgame.engine.util

import org.dalrato.kgame.engine.gameConfig

class RunEveryN(private val n: Int) {
    companion object {
        var startIndex = 0
    }
    // Each new instance starts at a different offset in the cycle
    private var currentInvocations = (startIndex++) % n
    private var accumulatedDelta = 0f

    fun update(delta: Float, block: (Float) -> Unit) {
        accumulatedDelta += delta
        currentInvocations++
        if (!gameConfig.performanceRunEveryN || currentInvocations == n) {
            block(accumulatedDelta)
            accumulatedDelta = 0f
            currentInvocations = 0
        }
    }
}
