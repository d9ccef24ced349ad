/*
 * Maps a noise value to one of five red boss tiles, with a hex tile icon and a default 50 by 28
 * area.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset

class FireBossTiles(
        override val icon: TextureRegion = globals.assetManager[Asset.Tileset.hexTiles][4],
        override val areaSize: Pair<Int, Int> = 50 to 28,
) : WorldMapTileThreshold {

    override val description = "Inside the Beast"

    override fun tileFromNoise(noise: Float): MetaTile {
        val tileset = globals.assetManager[Asset.Tileset.redBossTiles]
        // Noise from 0.6 upward and any value below 0 both fall to index 4.
        val id = when (noise) {
            in 0.0..0.3 -> 0
            in 0.3..0.4 -> 1
            in 0.4..0.5 -> 2
            in 0.5..0.6 -> 3
            in 0.6..1.0 -> 4
            else -> 4
        }

        // The MetaTile id is always 1 whatever texture index was chosen, and no tags are attached.
        return MetaTile(1, tileset[id], emptyList())
    }

}
