/*
 * Gives level-named shortcuts that forward to the top-level log function, and owns the UTF-8 file
 * writer that log uses for file output.
 */
package org.dalrato.kgame.engine

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter

object Log {
    /**
     * Created when Log is first used, which truncates game.log; it is buffered with no auto-flush,
     * so lines reach disk only on flush or close.
     */
    val fileLogger = PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File("game.log")), Charsets.UTF_8)))

    fun debug(msg: Any) = log(msg, LogLevel.DEBUG)
    fun info(msg: Any) = log(msg, LogLevel.INFO)
    fun warn(msg: Any) = log(msg, LogLevel.WARN)
    fun error(msg: Any) = log(msg, LogLevel.ERROR)
    fun critical(msg: Any) = log(msg, LogLevel.CRITICAL)
}
