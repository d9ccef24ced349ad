/*
 * Prints log messages to the console when their level passes the configured threshold and printing
 * is enabled, each prefixed with a timestamp colored by severity. The CLICol extensions wrap text
 * in terminal escape codes. logTimed runs a function, measures its duration and reports it through
 * log, colored by speed.
 */
package org.dalrato.kgame.engine

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.time.measureTimedValue

private val formatter = DateTimeFormatter.ofPattern("HH:mm:ss.SSSS")
fun log(msg: Any, level: LogLevel = LogLevel.DEBUG) {

    // Levels with a lower number than the configured level are dropped.
    if (EngineConfig.Debug.LOG_LEVEL.level > level.level) return
    if (!EngineConfig.Debug.PRINT) return

    val timestamp = LocalDateTime.now().format(formatter)
    val full = when (level) {
        LogLevel.DEBUG -> CLICol.GREEN.c("[$timestamp] ") + msg
        LogLevel.INFO -> CLICol.GREEN.c("[$timestamp] ") + msg
        LogLevel.WARN -> CLICol.YELLOW.c("[$timestamp] ") + msg
        LogLevel.ERROR -> CLICol.RED.cb("[$timestamp] ") + msg
        // CRITICAL styles the whole message, while other levels color only the timestamp.
        LogLevel.CRITICAL -> CLICol.RED.cb("[$timestamp] $msg")
        else -> return
    }

    println(full)
}

/**
 * The reset code ends all styling, so following text prints plain.
 */
fun CLICol.c(  s: Any): String = colorCode +         s + CLIStyle.RESET.code
fun CLICol.cb( s: Any): String = CLIStyle.BOLD.code +       c(s)
fun CLICol.cu( s: Any): String = CLIStyle.UNDERLINE.code +  c(s)
fun CLICol.cbu(s: Any): String = CLIStyle.UNDERLINE.code + CLIStyle.BOLD.code + c(s)

fun <T> logTimed(
    key: String,
    level: LogLevel = LogLevel.DEBUG,
    splitKey: String = "-",
    padding: Int = 8,
    f: () -> T,
): T {
    // still run the function if not debugging
    if (EngineConfig.Debug.LOG_LEVEL.level > level.level) {
        // Only the level is checked here, so with PRINT off the timing still runs and log discards
        // the line.
        return f()
    }

    val (v, t) = measureTimedValue {
        f()
    }

    // Example: 2_500_000 ns gives 2.5 ms.
    val ms = t.inWholeNanoseconds / 1_000_000f

    val colour = when {
        ms <= 16f  -> CLICol.BLUE
        ms < 500f -> CLICol.YELLOW
        else        -> CLICol.RED
    }

    // Example: 2.5 becomes "2.5000", left-padded to "  2.5000" at the default width of 8.
    val timeString = "%.4f".format(ms).padStart(padding)

    log("${colour.cb("\u23f2")} $timeString" + "ms $splitKey $key", level)

    return v
}
