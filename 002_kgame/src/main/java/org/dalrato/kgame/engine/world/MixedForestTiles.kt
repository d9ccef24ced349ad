/*
 * Turns a noise value into a tile for a mixed forest map. tileFromNoise picks an id by noise band
 * and the tags for it, and textureFromIdNoise picks the texture for that id from tilesets fetched
 * through the global asset manager.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.Tag

class MixedForestTiles(
    override val icon: TextureRegion = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.hexTiles)[2],
    override val areaSize: Pair<Int, Int> = 70 to 40,
) : WorldMapTileThreshold {
    override val description: String = "Mixed Forest"

    override fun tileFromNoise(noise: Float): MetaTile {
        // Bands share their edges, and the first match wins, so 0.3 gives id 0 and 0.6 gives id 1.
        // Noise outside 0..1 gives id -1, which gets desert[0].
        return when (noise) {
            in 0.0..0.3 -> MetaTile(0, textureFromIdNoise(0, noise), listOf(Tag.ROCK))
            in 0.3..0.6 -> MetaTile(1, textureFromIdNoise(1, noise), listOf(Tag.GRASS, Tag.ROCK))
            in 0.6..1.0 -> MetaTile(2, textureFromIdNoise(2, noise), listOf(Tag.DESERT))
            else -> MetaTile(-1, textureFromIdNoise(-1, noise), listOf())
        }
    }

    private fun textureFromIdNoise(id: Int, noise: Float): TextureRegion {
        val grass: List<TextureRegion> = globals.assetManager.get(Asset.Tileset.grass)
        val stone: List<TextureRegion> = globals.assetManager.get(Asset.Tileset.stone)
        val desert: List<TextureRegion> = globals.assetManager.get(Asset.Tileset.desert)

        return when (id) {
            0 -> stone[0]
            // Noise here lies in 0.3..0.6, so with 10 grass textures, noise 0.45 gives index 4.
            1 -> grass[(grass.size * noise).toInt()]
            else -> desert[0]
        }
    }
}
