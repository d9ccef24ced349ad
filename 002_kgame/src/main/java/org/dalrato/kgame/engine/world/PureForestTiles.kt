/*
 * Turns a noise value into a grass-tagged tile for a pure forest map, using the grass tileset for
 * its texture.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.Tag

class PureForestTiles(
    override val icon: TextureRegion = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.hexTiles)[1],
    override val areaSize: Pair<Int, Int> = 70 to 40,
) : WorldMapTileThreshold {
    override val description: String = "Pure Forest"

    override fun tileFromNoise(noise: Float): MetaTile {
        val tiles: List<TextureRegion> = globals.assetManager.get(Asset.Tileset.grass)

        // Noise up to 0.4 gives id 0. Any other value, including a negative one, gives id 2.
        val id = when (noise) {
            in 0.0..0.4 -> 0
            else -> 2
        }

        // The id also indexes the grass list, so that list needs at least three entries.
        return MetaTile(id, tiles[id], listOf(Tag.GRASS))
    }
}
