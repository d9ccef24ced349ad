package org.dalrato.kgame.engine

import java.io.File
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Game files (config.json, save.json) as JSON in the working directory.
 */
object GameFile {
    val json = Json { prettyPrint = true; encodeDefaults = true; ignoreUnknownKeys = true }

    inline fun <reified T> save(name: String, value: T) = File(name).writeText(json.encodeToString(value))

    /**
     * Null when the file does not exist yet.
     */
    inline fun <reified T> load(name: String): T? = File(name).takeIf { it.exists() }?.let { json.decodeFromString<T>(it.readText()) }
}
