/*
 * Maps a noise value to a terrain tile for a world map area, 70 by 40 by default. Noise bands
 * choose the tile id and tag, then textureFromIdNoise fetches its texture from the loaded tile
 * sets.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import kotlin.Pair
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.Tag

class HeavyForest(
    override val icon: TextureRegion = globals.assetManager
        .get<List<TextureRegion>>(Asset.Tileset.hexTiles)[3],

    override val areaSize: Pair<Int, Int> = Pair(70, 40)
) : WorldMapTileThreshold {
    override val description: String = "Heavy Forest"

    override fun tileFromNoise(noise: Float): MetaTile {
        // Bands are closed and tried in order, so 0.2 gives rock and 0.7 gives grass; noise
        // outside 0..1 yields id -1 without tags.
        val tile = when (noise) {
            in 0.0..0.2 -> MetaTile(0, textureFromIdNoise(0, noise), listOf(Tag.ROCK))
            in 0.2..0.7 -> MetaTile(1, textureFromIdNoise(1, noise), listOf(Tag.GRASS))
            in 0.7..1.0 -> MetaTile(2, textureFromIdNoise(2, noise), listOf(Tag.DESERT))
            else -> MetaTile(-1, textureFromIdNoise(-1, noise), listOf())
        }
        return tile
    }

    private fun textureFromIdNoise(id: Int, noise: Float): TextureRegion {
        val grass = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.grass)
        val stone = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.stone)
        val desert = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.desert)

        return when (id) {
            0 -> stone[0]
            // Scales noise to a grass variant, for example 4 textures and noise 0.5 give index 2.
            1 -> grass[(grass.size * noise).toInt()]
            else -> desert[0]
        }
    }
}
