package org.dalrato.kgame.engine

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FileTextureData
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.module.GdxTestKit
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/**
 * loadAll queues the declared assets, the preprocess thread runs each loader's async step and
 * processSync hands them out as the types callers read.
 */
class AssetPipelineTest {
    companion object {
        val am by lazy { GdxTestKit.loadEverything(AssetManager()) }

        @JvmStatic
        @BeforeAll
        fun start() {
            HeadlessApplication(object : ApplicationAdapter() {})
            // The headless backend has no GL: textures get a GL that does nothing.
            Gdx.gl = GdxTestKit.gl
            Gdx.gl20 = Gdx.gl
        }
    }

    @Test
    fun `every declared asset loads through its loader`() {
        assertEquals(am.total, am.loaded)
        assertTrue(am.total > 100)
        assertTrue(!am.processing && !am.needsSyncProcess())
        // The call forms callers use: get<T>(ref), am[ref], am get ref.
        am.get<BitmapFont>(Asset.Font.jbt26)
        val hover: TextureRegion = am[Asset.UI.buttonHover]
        am get Asset.Sound.buttonClick
        am.get<Animation<TextureRegion>>(Asset.Animation.explosion)
        am.get<AnimationSet>(Asset.AnimationSet.adventurer)
        am.get<List<TextureRegion>>(Asset.Tileset.grass)
        // Assets are also reachable by id, as area files name them.
        assertEquals(hover, am.getById<TextureRegion>(Asset.UI.buttonHover.id))
    }

    @Test
    fun `regions, frames and tiles are cut as the refs declare`() {
        // Grid(row 1, col 0, 75x21) starts one cell down.
        val hover: TextureRegion = am[Asset.UI.buttonHover]
        assertEquals(listOf(0, 21, 75, 21), listOf(hover.regionX, hover.regionY, hover.regionWidth, hover.regionHeight))
        // Grid(row 42, col 13, 32x32): x from the column, y from the row.
        val weapon: TextureRegion = am[Asset.Icon.Weapon.weapon13]
        assertEquals(13 * 32 to 42 * 32, weapon.regionX to weapon.regionY)
        // Position(x 11, y 1, 9x10) is taken as pixels.
        val handle: TextureRegion = am[Asset.UI.sliderHandle]
        assertEquals(listOf(11, 1, 9, 10), listOf(handle.regionX, handle.regionY, handle.regionWidth, handle.regionHeight))
        // Frames 2 to 7 of row 1 (1-based, inclusive) are six 50x37 cells.
        val moving = am.get<AnimationSet>(Asset.AnimationSet.adventurer).moving
        assertEquals(6, moving.frames.size)
        assertEquals(50 to 37, moving.frames[0].regionX to moving.frames[0].regionY)
        // The zombie dies on row 4 and staggers on row 5.
        val zombie = am.get<AnimationSet>(Asset.AnimationSet.zombie)
        assertEquals(4 * 32 to 5 * 32, zombie.death.frames[0].regionY to zombie.stagger.frames[0].regionY)
        // A tile list keeps only the listed cells.
        assertEquals(1, am.get<List<TextureRegion>>(Asset.Tileset.stone).size)
        assertEquals(32, am.get<List<TextureRegion>>(Asset.Tileset.grass).size)
        // The world portal is cut from its own sheet, not the explosion's.
        val portal = am.get<Animation<TextureRegion>>(Asset.Animation.worldPortal).keyFrames[0].texture
        assertEquals("worldPortal.png", (portal.textureData as FileTextureData).fileHandle.name())
    }

    @Test
    fun `an asset already loaded is not queued again, and one never loaded throws`() {
        // loadAll hands jbt26, retron18 and attackBall to loadSync and then again to load.
        val fresh = AssetManager()
        fresh.loadSync(Asset.Texture.coin)
        fresh.load(Asset.Texture.coin)
        assertEquals(1, fresh.total)
        assertFailsWith<NullPointerException> { fresh.get<TextureRegion>(Asset.Texture.leaf) }
    }
}
