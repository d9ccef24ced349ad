/*
 * Round-trips areas through AreaResource in a temp dir. It covers saving scenes of collision boxes
 * and reloading them, the text index of saved areas, deleting, and rejecting malformed files. Each
 * test gets a fresh temp folder and AreaResource in setUp. tearDown removes that folder and any
 * part of src/main/resources that setUp had to create.
 */
package org.dalrato.kgame.engine.tools

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.physics.box2d.Box2D
import java.io.File
import java.nio.file.Files
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.AreaResource
import org.dalrato.kgame.engine.tools.editor.area.BaseEntityData
import org.dalrato.kgame.engine.tools.editor.area.CollisionEntity
import org.dalrato.kgame.engine.tools.editor.area.CollisionEntityData
import org.dalrato.kgame.engine.tools.editor.area.components.AreaMetaInfo
import org.dalrato.kgame.engine.tools.editor.area.components.SceneContainer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * AreaResource writes under <working dir>/src/main/resources/<folder>; the folder given here leads
 * from there into a temp dir, so the tests never touch the shipped areas.
 */
class AreaResourceTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            // Box2D needs a Gdx application and its natives before createWorld in the field below
            // can run. JUnit calls this before any test instance is made.
            HeadlessApplication(object : ApplicationAdapter() {})
            Box2D.init()
        }
    }

    private val resources = File("src/main/resources").absoluteFile
    /**
     * Walks up from src/main/resources to the first ancestor that exists and keeps the missing
     * ones, child first. If only src existed, that gives resources, then main. Deleting in this
     * order empties each parent before its turn, and directories that already existed are left
     * alone.
     */
    private val createdDirs = generateSequence(resources) { it.parentFile }.takeWhile { !it.exists() }.toList()
    private lateinit var dir: File
    private lateinit var areas: AreaResource
    private lateinit var folder: String
    private val world = createWorld()

    @BeforeEach
    fun setUp() {
        resources.mkdirs()
        dir = Files.createTempDirectory("areas").toFile()
        // The folder climbs out of resources with .. segments to reach the temp dir. Index lines
        // read back below begin with this same string.
        folder = resources.toPath().relativize(dir.toPath()).toString()
        areas = AreaResource(folder)
    }

    @AfterEach
    fun tearDown() {
        dir.deleteRecursively()
        createdDirs.forEach { it.delete() }
    }

    private fun scene(vararg positions: Pair<Float, Float>) = SceneContainer(
        Engine(),
        positions.map { (px, py) -> CollisionEntity(world, BaseEntityData(x(px, py), x(.5f, .5f), true)) }.toMutableList<org.dalrato.kgame.engine.tools.editor.area.AreaEntity>()
    )

    /**
     * Four distinct numbers, so a round trip that swapped two fields would fail the equality
     * check.
     */
    private fun meta() = AreaMetaInfo(3, 7, 2, 9)

    @Test
    fun `save then load gives the same entities and meta info`() {
        val scene = scene(1f to 2f, 3f to -1.5f)
        areas.save(scene, "room", listOf("grass", " road"), meta())

        val loaded = areas.load("room")!!
        assertEquals("room", loaded.name)
        // Tags come back trimmed even though " road" was saved with a space.
        assertEquals(listOf("grass", "road"), loaded.tags)
        assertEquals(meta(), loaded.metaInfo)
        assertEquals(scene.gridBox().size, loaded.gridsize)
        // Loaded entities are compared as data built from each saved entity's id, position, size
        // and bounding box flag.
        assertEquals(
            scene.items.map { CollisionEntityData(it.base.id, it.base.position, it.base.size, it.base.boundingBox) },
            loaded.entities
        )
    }

    @Test
    fun `an empty area with no tags saves and loads`() {
        areas.save(scene(), "empty", emptyList(), meta())
        val loaded = areas.load("empty")!!
        assertEquals(emptyList(), loaded.entities)
        assertEquals(emptyList(), loaded.tags)
    }

    @Test
    fun `the index lists every saved area, debug areas only in debug mode`() {
        val debugArea = EngineConfig.Areas.DEBUG_AREA
        val debugMode = EngineConfig.Engine.DEBUG_MODE
        // Both flags are global, so the finally block restores them for other tests.
        try {
            EngineConfig.Areas.DEBUG_AREA = true
            EngineConfig.Engine.DEBUG_MODE = false
            areas.save(scene(0f to 0f), "a", listOf("grass"), meta())
            areas.save(scene(1f to 1f), "debugb", listOf("grass"), meta())
            areas.save(scene(2f to 2f), "c", listOf("grass"), meta())
            val index = File(dir, "area.resource").readText().split("\n").toSet()
            // With DEBUG_MODE off, the index skips debugb while all() still returns all three
            // names.
            assertEquals(setOf("$folder/a.area", "$folder/c.area"), index)
            assertEquals(setOf("a", "debugb", "c"), areas.all().map { it.name }.toSet())

            EngineConfig.Engine.DEBUG_MODE = true
            // Saving any area writes the index again, and with DEBUG_MODE on it now lists debugb
            // too.
            areas.save(scene(2f to 2f), "c", listOf("grass"), meta())
            assertTrue("$folder/debugb.area" in File(dir, "area.resource").readText().split("\n"))
        } finally {
            EngineConfig.Areas.DEBUG_AREA = debugArea
            EngineConfig.Engine.DEBUG_MODE = debugMode
        }
    }

    @Test
    fun `deleting drops the file`() {
        areas.save(scene(0f to 0f), "gone", listOf("grass"), meta())
        areas.save(scene(1f to 0f), "kept", listOf("grass"), meta())
        assertTrue(areas.delete("gone"))
        assertFalse(File(dir, "gone.area").exists())
        // The index holds just the one remaining line, with no trailing newline.
        assertEquals("$folder/kept.area", File(dir, "area.resource").readText())
        assertNull(areas.load("gone"))
        assertFalse(areas.delete("gone"))
    }

    @Test
    fun `the loader rejects broken files`() {
        val header = "meta|name=x|tags=grass|position=0.0,0.0|size=1.0,1.0|gridsize=2.0,2.0"
        val box = "collision|id=c1|position=1.0,1.0|size=0.5,0.5|boundingBox=true"
        fun load(text: String) = File(dir, "broken.area").writeText(text).let { areas.load("broken") }

        // An empty file loads as null instead of throwing.
        assertNull(load(""))
        // An unknown entity kind such as wall makes the whole load fail.
        assertFailsWith<Exception> { load("$header\n$box\nwall|id=w") }
        // A missing key, or later an unparseable number, surfaces as a NullPointerException.
        assertFailsWith<NullPointerException> { load(header.replace("|name=x", "") + "\n$box") }
        assertFailsWith<NullPointerException> { load("$header\n" + box.replace("|size=0.5,0.5", "")) }
        // Only the position holds 1.0,1.0, so it alone becomes abc.
        assertFailsWith<NullPointerException> { load("$header\n" + box.replace("1.0,1.0", "abc")) }
        assertEquals(1, load("$header\n$box")!!.entities.size)
        assertNull(areas.loadResource("$folder/missing.area"))
    }
}
