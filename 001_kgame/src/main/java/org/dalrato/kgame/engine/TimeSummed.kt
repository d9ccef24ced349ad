/*
 * Adds up elapsed time per string key over repeated calls to time, then display logs the grand
 * total in milliseconds and each key's share, longest first.
 */
package org.dalrato.kgame.engine

import kotlin.time.Duration
import kotlin.time.measureTimedValue

class TimeSummed(
    val summaryText: String = "Sum of calls",
    val padding: Int = 8,
) {
    private val timeMap: MutableMap<String, Duration> = mutableMapOf()

    fun<T> time(key: String, f: () -> T): T {
        val timeValue = measureTimedValue{f()}
        // Repeated keys add their durations, and a new key starts from zero.
        timeMap[key] = timeMap.getOrDefault(key, Duration.ZERO) + timeValue.duration
        return timeValue.value
    }

    fun display() {
        val totalTime = timeMap.values.map{(it.inWholeNanoseconds / 1_000_000f)}.sum()
        Log.info("${c(CLICol.GREEN, "⏲")} $summaryText (${totalTime}ms)")

        timeMap.map{(k, v) -> Pair(k, v)}
            .sortedByDescending {p -> p.second}
            .forEach {(key, duration) ->
                val time = duration.inWholeNanoseconds / 1_000_000f
                // Share of the grand total, e.g. 5ms of 20ms formats as 25.00, padded to six
                // characters.
                val timeOfTotal = "%.2f".format(time / totalTime * 100).padStart(6)
                val formattedNumber = "%.4f".format(time).padStart(padding)
                Log.debug("${cb(CLICol.GREEN, " ↳")} $timeOfTotal% ${formattedNumber}ms - $key")
            }

    }

}
