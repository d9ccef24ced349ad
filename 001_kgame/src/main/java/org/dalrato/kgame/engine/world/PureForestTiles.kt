/*
 * Maps noise to a "Pure Forest" tile that always carries the grass tag and takes its texture from
 * the grass tileset by id.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.Tag

class PureForestTiles(
    override val icon: TextureRegion = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.hexTiles)[1],
    override val areaSize: Pair<Int, Int> = 70.to(40)
) : WorldMapTileThreshold {
    override val description: String = "Pure Forest"

    override fun tileFromNoise(noise: Float): MetaTile {
        val grass = globals.assetManager.get<List<TextureRegion>>(Asset.Tileset.grass)
        // Noise in 0..0.4 inclusive gives id 0, and anything else, even outside 0..1, gives 2, so
        // grass needs three or more textures.
        val id = if (noise in 0.0..0.4) 0 else 2
        return MetaTile(id, grass[id], listOf(Tag.GRASS))
    }
}
