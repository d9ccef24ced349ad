/*
 * Checks the hex atlas a run is played on and the level list built from it. Generation is random,
 * so the first test repeats twenty times.
 */
package org.dalrato.kgame.game

import org.dalrato.kgame.engine.SaveGame
import org.dalrato.kgame.engine.ecs.EcsTestKit
import org.dalrato.kgame.engine.math.Hex
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.engine.state.LevelMonsters
import org.dalrato.kgame.engine.world.FireBossTiles
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

class AtlasGeneratorTest {
    @Test
    fun `the atlas has one start tile in the middle, one boss tile on the rim and a tile set on every hex`() {
        repeat(20) {
            val tiles = AtlasGenerator(SaveGame()).generateTiles()
            // 37 distinct hexes is a centre plus rings of 6, 12 and 18.
            assertEquals(37, tiles.map { it.hex }.toSet().size)
            val byTileset = tiles.groupBy { it.atlasTileInfo!!.tileset }
            assertEquals(listOf(Hex(1, 2)), byTileset.getValue(Tileset.StartTile).map { it.hex })
            // Distance 3 from the start hex puts the boss on the outer ring.
            assertEquals(3, byTileset.getValue(Tileset.Boss).single().hex.distance(Hex(1, 2)))
        }
    }

    @Test
    fun `the generated level map starts on a finished start tile and holds one boss level`() {
        EcsTestKit.use()
        val state = GameLevelState()
        assertEquals(Hex(1, 2), state.levels.single { it.finished }.hex)
        // The boss level is the one with monsters (0, 0, 1). Every other level must have 30 to 49
        // monsters.
        val boss = state.levels.single { it.monsters == LevelMonsters(0, 0, 1) }
        assertIs<FireBossTiles>(boss.area)
        assertTrue((state.levels - boss).all { it.area !is FireBossTiles && it.monsters.monsters in 30..49 })
        assertTrue(state.selectedLevel in state.levels)
    }
}
