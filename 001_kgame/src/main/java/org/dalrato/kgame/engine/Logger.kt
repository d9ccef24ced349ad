/*
 * Prints console messages with a timestamp, filtered by level and coloured with ANSI codes, and
 * copies them without colour to the Log file writer when the game config enables it. The colour
 * extensions wrap text in a colour code followed by a reset. logTimed runs a block, measures how
 * long it takes, and logs the duration through log.
 */
package org.dalrato.kgame.engine

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.time.ExperimentalTime
import kotlin.time.measureTimedValue

private val formatter = DateTimeFormatter.ofPattern("HH:mm:ss.SSSS")

// Matches ANSI color escape sequences
private val uncolorRegex = Regex("""\u001B\[\d?\dm""")

fun log(msg: Any, level: LogLevel = LogLevel.DEBUG) {
    // A message is dropped when the configured level value is greater than the message's level
    // value, and every message is dropped when PRINT is off.
    if (EngineConfig.Debug.LOG_LEVEL.level > level.level) return
    if (!EngineConfig.Debug.PRINT) return

    val time = LocalDateTime.now().format(formatter)

    val print = when (level) {
        LogLevel.DEBUG -> "[$time] $msg"
        LogLevel.INFO -> "${CLICol.GREEN.c("[$time] ")}$msg"
        LogLevel.WARN -> "${CLICol.YELLOW.c("[$time] ")}$msg"
        LogLevel.ERROR -> "${CLICol.RED.cb("[$time] ")}$msg"
        // CRITICAL colours the message text as well as the timestamp.
        LogLevel.CRITICAL -> "${CLICol.RED.cb("[$time] $msg")} "
    }

    println(print)

    // A null gameConfig counts as disabled, so nothing is written to the file.
    if (gameConfig?.logToFile != true) return
    val uncolored = msg.toString().replace(uncolorRegex, "")
    // The level name is padded to nine characters so the message column lines up; the time is
    // added with no colour.
    Log.fileLogger.println("$time:${"$level".padEnd(9)}\uFF5C  $uncolored")
}

fun CLICol.c(s: Any): String {
    return "$colorCode$s${CLIStyle.RESET.code}"
}

fun CLICol.cb(s: Any): String {
    return "${CLIStyle.BOLD.code}${c(s)}"
}

fun CLICol.cu(s: Any): String {
    return "${CLIStyle.UNDERLINE.code}${c(s)}"
}

fun CLICol.cbu(s: Any): String {
    return "${CLIStyle.UNDERLINE.code}${CLIStyle.BOLD.code}${c(s)}"
}

@OptIn(ExperimentalTime::class)
fun <T>logTimed(key: String, level: LogLevel = LogLevel.DEBUG, splitKey: String = "-", padding: Int = 8, f: () -> T): T {
    // Uses the same level test as log but ignores PRINT, so the block is timed whenever its level
    // passes.
    val shouldLog = EngineConfig.Debug.LOG_LEVEL.level <= level.level

    if (!shouldLog) {
        return f() // don't time if we don't log
    }

    val timedValue = measureTimedValue {
        f()
    }

    // Converts nanoseconds to milliseconds, for example 2,500,000 ns becomes 2.5.
    val time = timedValue.duration.inWholeNanoseconds.toFloat() / 1_000_000f


    // Blue up to 16 ms, yellow below 500 ms, red from 500 ms up.
    val color = if (time <= 16.0f) CLICol.BLUE else if (time < 500.0f) CLICol.YELLOW else CLICol.RED

    log("${color.cb("\u23F2")} ${"%.4f".format(time).padStart(padding)}ms $splitKey $key", level)

    return timedValue.value
}
