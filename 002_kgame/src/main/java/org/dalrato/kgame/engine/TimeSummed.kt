/*
 * Sums how long labelled blocks of work take across repeated time() calls and logs the totals.
 * display() prints the overall total, then each key with its share and milliseconds, largest
 * first.
 */
package org.dalrato.kgame.engine

import kotlin.time.Duration
import kotlin.time.measureTimedValue

class TimeSummed(
    val summaryText: String = "Sum of calls",
    val padding: Int = 8
) {
    private val timeMap: MutableMap<String, Duration> = mutableMapOf()

    /**
     * Runs f and adds its duration to the key's running sum; if f throws, nothing is recorded.
     */
    fun <T> time(key: String, f: () -> T): T {
        val timed = measureTimedValue(f)
        val cur = timeMap.getOrDefault(key, Duration.ZERO)
        timeMap[key] = cur + timed.duration

        return timed.value
    }

    fun display() {
        val totalTime = timeMap.map { it.value.inWholeNanoseconds / 1_000_000f }.sum()
        Log.debug("${c(CLICol.GREEN, "⏲")} $summaryText (${totalTime}ms)")
        val sorted = timeMap.map { it.toPair() }.sortedByDescending { it.second }
        sorted.forEach { (key, duration) ->
            val time = duration.inWholeNanoseconds / 1_000_000f

            // Share of the total, for example 2 ms of 8 ms → " 25.00", padded to six characters.
            val timeOfTotal = "%.2f".format((time / totalTime) * 100f).padStart(6)
            val formattedNumber = "%.4f".format(time).padStart(padding)
            val col = CLICol.GREEN
            Log.debug("${cb(col, " ↳")} $timeOfTotal% ${formattedNumber}ms - $key")
        }
    }
}
