/*
 * Tests the world map: filling its grid from noise through a tile threshold, placing areas on
 * slots by tag, the bleak forest's noise steps, and camera bounds. The two-band threshold maps
 * noise below 0.5 to grass tile 0 and the rest to rock tile 1. That way each slot's expected tile
 * follows from its noise.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.EcsTestKit
import org.dalrato.kgame.engine.values.Tag
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class WorldMapTest {
    private val region = TextureRegion()

    private val bands = object : WorldMapTileThreshold {
        override val icon = region
        override val areaSize = 70 to 40
        override val description = "bands"
        override fun tileFromNoise(noise: Float) =
            if (noise < 0.5f) MetaTile(0, region, listOf(Tag.GRASS)) else MetaTile(1, region, listOf(Tag.ROCK))
    }

    private fun slot(x: Int, y: Int, tag: Tag) = Gridslot(false, 0, region, x to y, listOf(tag), 0f)

    @Test
    fun `every world slot gets the tile of its noise band`() {
        val map = WorldMap(bands, 3f)
        // 70 x 40 gives 2800 slots, each keyed "x,y".
        assertEquals(70 * 40, map.grid.size)
        map.grid.forEach { (key, slot) ->
            assertEquals("${slot.position.first},${slot.position.second}", key)
            assertTrue(slot.noise in 0f..0.99f)
            assertEquals(if (slot.noise < 0.5f) 0 else 1, slot.textureId)
        }
        // Building again with the same seed gives the same grid.
        assertEquals(map.grid, WorldMap(bands, 3f, map.seed).grid)
    }

    @Test
    fun `an area is placed only on free slots sharing its tag`() {
        // 3 x 2: the left 2 x 2 is grass, the right column rock
        val grid = listOf(slot(1, 1, Tag.GRASS), slot(2, 1, Tag.GRASS), slot(3, 1, Tag.ROCK),
            slot(1, 2, Tag.GRASS), slot(2, 2, Tag.GRASS), slot(3, 2, Tag.ROCK))
            .associateBy { "${it.position.first},${it.position.second}" }
        // Rock is a single column, too narrow for 2 x 2.
        assertNull(grid.addAreaToGrid(2, 2, listOf(Tag.ROCK)))
        // The grass block fits exactly at corner (1, 1) and uses up every grass slot. The rock
        // slots stay free, and a further 1 x 1 grass area has nowhere to go.
        assertEquals(1 to 1, grid.addAreaToGrid(2, 2, listOf(Tag.GRASS)))
        assertEquals(listOf(false, false), grid.values.filter { Tag.ROCK in it.tags }.map { it.occupied })
        assertNull(grid.addAreaToGrid(1, 1, listOf(Tag.GRASS)))

        // the game world's precalculated placement: a 2 x 2 area fits a 4 x 4 grass map at nine
        // corners, the ones at the far edges exactly
        val square = (1..4).flatMap { x -> (1..4).map { y -> slot(x, y, Tag.GRASS) } }.associateBy { "${it.position.first},${it.position.second}" }
        val cost = precalcGridPlacementSizes(square, 4, 4).getValue(Tag.GRASS)
        val places = cost.getAreasThatCanFitSizeOf(2, 2)
        // Corners run 1..3 on each axis, because a 2 x 2 starting at 3 ends on the edge at 4. That
        // gives 3 x 3 = 9 places.
        assertEquals((1..3).flatMap { x -> (1..3).map { y -> x to y } }.toSet(), places.map { it.posX to it.posY }.toSet())
        cost.place(1, 1, 2, 2)
        // Filling (1..2, 1..2) rules out the four corners whose square overlaps it. The five left
        // all start at x = 3 or y = 3.
        assertEquals(setOf(3 to 1, 3 to 2, 1 to 3, 2 to 3, 3 to 3), cost.getAreasThatCanFitSizeOf(2, 2).map { it.posX to it.posY }.toSet())
    }

    @Test
    fun `the bleak forest's tile rises step by step with the noise`() {
        EcsTestKit.use()
        // Twenty noise values at the centres of equal steps, from 0.025 to 0.975.
        val ids = (0 until 20).map { BleakForestTiles(region).tileFromNoise(it / 20f + 0.025f).id }
        assertEquals(ids.sorted(), ids)
        // Ids never go down and take each value from 0 to 6.
        assertEquals((0..6).toList(), ids.distinct())
    }

    @Test
    fun `bounds keep the camera inside the map`() {
        val bounds = bounds(bands)
        // Points far below or far above the map are pulled to the nearest corner of the bounds.
        assertEquals(Vector2(bounds.x0, bounds.y0), bounds.keepBound(Vector2(0f, 0f)))
        assertEquals(Vector2(bounds.x1, bounds.y1), bounds.keepBound(Vector2(1000f, 1000f)))
        assertTrue(bounds.x0 < bounds.x1 && bounds.y0 < bounds.y1)
    }
}
