/*
 * Stores editor areas as text files ending in ".area" in a resources folder under the working
 * directory, and keeps an "area.resource" index that lists them. Saving writes the scene's text,
 * then rebuilds the index from every area file in the folder; a successful delete rebuilds it too.
 * Loading reads single files from disk, or, in production mode, reads the index through the class
 * loader and then each listed resource. Both routes parse the same text format: a metadata line
 * followed by one entity per line.
 */
package org.dalrato.kgame.engine.tools.editor.area

import java.io.File
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.tools.editor.area.components.SceneContainer

data class AreaResource(val folder: String) {
    /**
     * File("") resolves against the process working directory, so the folder location depends on
     * where the program is started.
     */
    private val projectPath = File("").absolutePath
    private val directory = File("$projectPath/src/main/resources/${folder}")
    private val classLoader = AreaResource::class.java.classLoader

    fun save(scene: SceneContainer, name: String, tags: List<String> = emptyList()) {
        if (name.isEmpty()) {
            Log.warn("Empty filename when saving. Aborting")
            return
        }

        val saveString = generateSaveString(scene, name, tags)
        val file = File("$directory/$name.area")

        // Guard & create file
        if (file.exists()) {
            Log.warn("Overwriting file: '$name.area'")
        } else {
            file.createNewFile()
        }

        val gridBox = scene.gridBox()
        Log.info("Writing Area to '$name.area' with ${scene.items.size} entities, gridbox: ${gridBox.size.x}, ${gridBox.size.y}")
        file.writeText(saveString)
        // The index is rebuilt after every save so that a newly named area is listed.
        writeResourceFile()
    }

    private fun writeResourceFile() {
        val areas = directory.walkTopDown()
            .filter { it.name.endsWith(".area") }
            .mapNotNull {
                // Debug files are dropped only when DEBUG_AREA is on and DEBUG_MODE is off, so
                // "debug_room.area" is listed with both flags on, skipped with DEBUG_AREA alone,
                // and listed when DEBUG_AREA is off.
                if (EngineConfig.Areas.DEBUG_AREA && it.name.startsWith("debug") && EngineConfig.Engine.DEBUG_MODE) it.name
                else if (EngineConfig.Areas.DEBUG_AREA && it.name.startsWith("debug")) null
                else it.name
            }.toList()

        val file = File("$directory/area.resource")

        // Guard & create file
        if (file.exists()) {
            Log.warn("Overwriting file: 'area.resource'")
        } else {
            file.createNewFile()
        }

        Log.info("Writing area resource file with ${areas.size} areas")
        // Each entry is prefixed with the folder, for example "areas/town.area", which is the
        // classpath path that loadResource expects.
        file.writeText(areas.joinToString("\n") { folder + "/" + it })
    }

    fun all() =
        if (EngineConfig.Engine.PRODUCTION_MODE) {
            val areas = classLoader.getResource("$folder/area.resource")?.readBytes()
                ?.let { it.toString(Charsets.UTF_8).split("\n") }
            // A missing index makes the chain null, and the elvis below turns that into an empty
            // list; entries that fail to load are skipped.
            areas?.mapNotNull { loadResource(it) }
        } else {
            directory.walkTopDown()
                .filter { it.name.endsWith(".area") }
                .mapNotNull { load(it.name.dropLast(5)) }.toList()
        } ?: emptyList()

    fun loadResource(resourcePath: String): AreaData? {
        val resource = classLoader.getResource(resourcePath)
        if (resource == null) {
            Log.warn("No such resource, cannot load: '$resourcePath'")
            return null
        }
        Log.info("Loading resource: '$resourcePath'")
        val data = resource.readBytes().toString(Charsets.UTF_8)
        return loadDataFromText(data)
    }

    fun load(name: String): AreaData? {
        val file = File("$directory/$name.area")

        // Guard no such file
        if (!file.exists()) {
            Log.warn("No such file, cannot load: '$name.area'")
            return null
        }

        val data = file.readText()
        return loadDataFromText(data)
    }

    fun delete(name: String): Boolean {
        Log.info("Deleting '$name.area'")
        val file = File("$directory/$name.area")


        // Guard no such file
        if (!file.exists()) {
            Log.warn("No such file, cannot delete: '$name.area'")
            return false
        }

        val deleted = file.delete()
        if (deleted) writeResourceFile()
        return deleted
    }

    private fun loadDataFromText(data: String): AreaData? {
        // Empty text yields null, which mapNotNull in all() skips.
        if (data.isEmpty()) return null

        val lines = data.split("\n")
        val metadata = dataMapFromStr(lines.first())
        // Every line after the metadata must start with "gfx" or "collision"; any other line,
        // including an empty one, throws.
        val entities = lines.drop(1).map { line ->
            when {
                line.startsWith("gfx") -> GraphicEntityData.fromString(line)
                line.startsWith("collision") -> CollisionEntityData.fromString(line)
                else -> throw Exception("Oof")
            }
        }

        return AreaData(
            name = metadata.get("name")!!,
            tags = metadata.get("tags")?.split(",")?.map { it.trim() } ?: listOf(),
            position = toVector2(metadata.get("position")!!)!!,
            size = toVector2(metadata.get("size")!!)!!,
            gridbox = toVector2(metadata.get("gridsize")!!)!!,
            entities = entities
        )
    }
}
