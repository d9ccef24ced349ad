package org.dalrato.kgame.engine

/**
 * Util to log at the different levels.
 */
object Log {
    /**
     * Each helper forwards the message with its fixed level to log.
     */
    fun debug(msg: Any) = log(msg, LogLevel.DEBUG)

    fun info(msg: Any) = log(msg, LogLevel.INFO)

    fun warn(msg: Any) = log(msg, LogLevel.WARN)

    fun error(msg: Any) = log(msg, LogLevel.ERROR)

    fun critical(msg: Any) = log(msg, LogLevel.CRITICAL)
}
