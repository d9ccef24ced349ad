/*
 * Saves areas as text files under src/main/resources and keeps an area.resource index of them.
 * Areas load back from that directory, or in production mode from the classpath through the index.
 * Each file holds one metadata line built by generateSaveString, followed by one line per entity
 * from its save(). Loading splits lines at '|' and '=' through dataMapFromStr and builds AreaData
 * from the result. Every save and delete rebuilds the index, so it lists the .area files present
 * at that moment.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.math.Vector2
import java.io.File
import java.time.LocalDateTime
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.math.round
import org.dalrato.kgame.engine.tools.editor.area.components.AreaMetaInfo
import org.dalrato.kgame.engine.tools.editor.area.components.SceneContainer

/**
 * Matches two signed decimals separated by a comma and at most one whitespace character. Because
 * find takes the first match anywhere, "pos 1.5, -2" parses to (1.5, -2), while "1,  2" with two
 * spaces does not match.
 */
val validVector2Format = "(-?\\d+(?:\\.\\d+)?),\\s?(-?\\d+(?:\\.\\d+)?)".toRegex()
/**
 * Matches only unsigned numbers; a minus sign is not part of the match.
 */
val validFloat = "(\\d+(?:\\.\\d+)?)".toRegex()
val validInt = "(-?\\d+)".toRegex()

fun Vector2.toEditStr() = "${round(x, 3)}, ${round(y, 3)}"

/**
 * Groups 1 and 2 of the first match become x and y, and no match yields null.
 */
fun String.toVector2(): Vector2? {
  val (x, y) = validVector2Format.find(this)?.destructured ?: return null
  return Vector2(x.toFloat(), y.toFloat())
}

fun String.toValidInt(): Int? {
  // Takes the whole first match, so "x-12y" gives -12. Digits beyond the Int range make toInt
  // throw.
  return (validInt.find(this)?.groupValues ?: return null)[0].toInt()
}

fun String.toValidFloat(): Float? {
  return (validFloat.find(this)?.groupValues ?: return null)[0].toFloat()
}

/**
 * These plain functions share a JVM signature with the extension functions above, so they need
 * distinct JVM names.
 */
@JvmName("toVector2Of")
fun toVector2(s: String) = s.toVector2()

@JvmName("toValidIntOf")
fun toValidInt(s: String) = s.toValidInt()

/**
 * The key=value pairs of one saved line: the first '|'-separated token (meta, gfx or collision) is
 * skipped, and each pair splits at its first '='.
 */
fun dataMapFromStr(line: String): Map<String, String> =
  line.trim().split("|").drop(1).associate { it.substringBefore("=") to it.substringAfter("=") }

fun <T : Any> T?.ifNotNull(f: (T) -> Unit) {
  if (this == null) return
  f(this)
}

/**
 * Joining the trimmed template lines with nothing yields a single line,
 * "meta|engine.gridsize=...|name=...", which dataMapFromStr reads back. Name and tags must not
 * contain '|' or a line break. Tags are joined with commas, which loading splits on again.
 */
fun generateSaveString(scene: SceneContainer, name: String, tags: List<String>, areaMetaInfo: AreaMetaInfo): String {
  val boundingBox = scene.boundingBox()
  val gridBox = scene.gridBox()
  val metaInfo = """
            meta
            |engine.gridsize=0.53333336
            |name=$name
            |tags=${tags.joinToString(",") { it.trim() }}
            |position=${boundingBox.pos.x},${boundingBox.pos.y}
            |size=${boundingBox.size.x},${boundingBox.size.y}
            |gridsize=${gridBox.size.x},${gridBox.size.y}
            |modified=${LocalDateTime.now()}
            |weight=${areaMetaInfo.weight}
            |maxOcc=${areaMetaInfo.maxOcc}
            |minMapTier=${areaMetaInfo.minMapTier}
            |maxMapTier=${areaMetaInfo.maxMapTier}
        """.trimIndent().split("\n").joinToString("") { it.trim() }
  val entities = scene.items.joinToString("\n") { it.save() }
  return metaInfo + "\n" + entities
}

data class AreaResource(val folder: String) {
    private val projectPath = File("").absolutePath
    /**
     * This path is resolved against the working directory, so saving and dev-mode loading depend
     * on the process starting where src/main/resources exists.
     */
    private val directory = File("$projectPath/src/main/resources/${folder}")
    private val classLoader = AreaResource::class.java.classLoader

    fun save(scene: SceneContainer, name: String, tags: List<String> = emptyList(), areaMetaInfo: AreaMetaInfo) {
        if (name.isEmpty()) {
            Log.warn("Empty filename when saving. Aborting")
            return
        }

        val saveString = generateSaveString(scene, name, tags, areaMetaInfo)
        val file = File("$directory/$name.area")

        // Guard & create file
        if (file.exists()) {
            Log.warn("Overwriting file: '$name.area'")
        } else {
            file.createNewFile()
        }

        val gridBox = scene.gridBox()
        Log.info("Writing Area to '$name.area' with ${scene.items.size} entities, gridbox: ${gridBox.size.x}, ${gridBox.size.y}")
        // writeText replaces any earlier content, and the index is then rebuilt to include the new
        // file.
        file.writeText(saveString)
        writeResourceFile()
    }

    private fun writeResourceFile() {
        val areas = directory.walkTopDown()
            .filter { it.name.endsWith(".area") }
            .mapNotNull {
                // With DEBUG_AREA on, files whose names start with "debug" are listed only in
                // DEBUG_MODE. With DEBUG_AREA off, every .area file is listed.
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
        // Each index line is the folder plus the file name, such as "area/cave.area", which is the
        // classpath path loadResource expects.
        file.writeText(areas.joinToString("\n") { folder + "/" + it })
    }

    fun all() =
        if (EngineConfig.Engine.PRODUCTION_MODE) {
            val areas = classLoader.getResource("$folder/area.resource")?.readBytes()
                ?.let { it.toString(Charsets.UTF_8).split("\n") }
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
        // When the file is absent this returns false and leaves the index alone. Otherwise it
        // returns File.delete's result, and the index is rebuilt either way.
        val file = File("$directory/$name.area")


        // Guard no such file
        if (!file.exists()) {
            Log.warn("No such file, cannot delete: '$name.area'")
            return false
        }

        // The index is rebuilt so it no longer names the deleted file.
        return file.delete().also { writeResourceFile() }
    }

    private fun loadDataFromText(data: String): AreaData? {
        // Empty text yields null. Name, position, size and gridsize are required, and a missing or
        // unparsable one makes a !! below throw.
        if (data.isEmpty()) return null

        // The first line holds metadata. Every later non-blank line must start with gfx or
        // collision, or parsing throws.
        val lines = data.split("\n")
        // For example, "meta|name=cave|position=1,2" gives the name "cave" and the position "1,2",
        // which parses to (1, 2).
        val metadata = dataMapFromStr(lines.first())
        val entities = lines.drop(1).filter { it.isNotBlank() }.map { line ->
            when {
                line.startsWith("gfx") -> GraphicEntityData.fromString(line)
                line.startsWith("collision") -> CollisionEntityData.fromString(line)
                else -> throw Exception("Oof")
            }
        }

        // Missing or non-numeric meta info falls back to weight 1, maxOcc 5 and tiers 1 to 1000.
        // Tags are trimmed, and empty ones are dropped.
        return AreaData(
            name = metadata.get("name")!!,
            tags = metadata.get("tags")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: listOf(),
            position = toVector2(metadata.get("position")!!)!!,
            size = toVector2(metadata.get("size")!!)!!,
            gridsize = toVector2(metadata.get("gridsize")!!)!!,
            entities = entities,
            metaInfo = AreaMetaInfo(
                weight = metadata["weight"]?.toValidInt() ?: 1,
                maxOcc = metadata["maxOcc"]?.toValidInt() ?: 5,
                minMapTier = metadata["minMapTier"]?.toValidInt() ?: 1,
                maxMapTier = metadata["maxMapTier"]?.toValidInt() ?: 1000,
            ),
        )
    }
}
