/*
 * Checks that GameFile.save and GameFile.load round-trip GameConfig and SaveGame values through
 * JSON files in a temporary directory. Loading a missing path gives null, and loading a partial
 * file ignores unknown keys and fills absent fields from the constructor defaults.
 */
package org.dalrato.kgame.engine

import java.io.File
import kotlin.io.path.createTempDirectory
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class GameFileTest {
    private val dir = createTempDirectory().toFile()

    @Test
    fun `config and save game are written as JSON and read back`() {
        val config = GameConfig(screenWidth = 1280, screenHeight = 720, logToFile = false)
        GameFile.save("$dir/config.json", config)
        assertEquals(config, GameFile.load<GameConfig>("$dir/config.json"))

        GameFile.save("$dir/save.json", SaveGame(victories = 7))
        assertEquals(SaveGame(victories = 7), GameFile.load<SaveGame>("$dir/save.json"))
    }

    @Test
    fun `a missing file gives null and missing fields take their defaults`() {
        assertNull(GameFile.load<GameConfig>("$dir/none.json"))
        File("$dir/old.json").writeText("""{"screenWidth": 2560, "unknownSetting": 1}""")
        // The file sets only screenWidth plus a key GameConfig lacks, so equality with
        // GameConfig(screenWidth = 2560) shows the unknown key is skipped and every other field
        // keeps its default.
        assertEquals(GameConfig(screenWidth = 2560), GameFile.load<GameConfig>("$dir/old.json"))
    }
}
