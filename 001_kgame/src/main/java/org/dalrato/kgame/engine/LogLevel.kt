package org.dalrato.kgame.engine

/**
 * Ascending level: log prints a message when its level is at least EngineConfig.Debug.LOG_LEVEL.
 */
enum class LogLevel(val level: Int) {
    DEBUG(0),
    INFO(1),
    WARN(2),
    ERROR(3),
    CRITICAL(4),
}

/**
 * ANSI escape codes; log strips them again before writing game.log.
 */
enum class CLIStyle(val code: String) {
    RESET("\u001B[0m"),
    BOLD("\u001B[1m"),
    UNDERLINE("\u001B[4m");

    companion object {
        fun u(s: Any) = "${UNDERLINE.code}$s${RESET.code}"
    }
}

enum class CLICol(val colorCode: String) {
    RED("\u001B[31m"),
    GREEN("\u001B[32m"),
    YELLOW("\u001B[33m"),
    BLUE("\u001B[34m"),
}

fun c(col: CLICol, s: Any) = col.c(s)

fun cb(col: CLICol, s: Any) = col.cb(s)
