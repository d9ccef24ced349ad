/*
 * Maps a noise value to a "Mixed Forest" tile: tileFromNoise picks a band, id and tags, then
 * textureFromIdNoise picks the texture, reading all three tilesets from the global asset manager
 * on every call.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.Tag

class MixedForestTiles(
    override val icon: TextureRegion = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.hexTiles)[2],
    override val areaSize: Pair<Int, Int> = 70.to(40)
) : WorldMapTileThreshold {
    override val description: String = "Mixed Forest"

    /**
     * Bands are tested top-down, so 0.3 gives rock and 0.6 gives grass with rock; noise outside
     * 0..1 gets id -1, a desert texture and no tags.
     */
    override fun tileFromNoise(noise: Float): MetaTile =
        when (noise) {
            in 0.0..0.3 -> MetaTile(0, textureFromIdNoise(0, noise), listOf(Tag.ROCK))
            in 0.3..0.6 -> MetaTile(1, textureFromIdNoise(1, noise), listOf(Tag.GRASS, Tag.ROCK))
            in 0.6..1.0 -> MetaTile(2, textureFromIdNoise(2, noise), listOf(Tag.DESERT))
            else -> MetaTile(-1, textureFromIdNoise(-1, noise), listOf())
        }



    private fun textureFromIdNoise(id: Int, noise: Float): TextureRegion {
        val grass = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.grass)
        val stone = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.stone)
        val desert = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.desert)
        return when (id) {
            0 -> stone[0]
            // The index grows with noise, e.g. 10 textures at noise 0.45 gives index 4; noise here
            // is at most 0.6, so the index stays below size.
            1 -> grass[(grass.size * noise).toInt()]
            else -> desert[0]
        }
    }
}
