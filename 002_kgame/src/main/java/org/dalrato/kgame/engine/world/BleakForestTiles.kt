/*
 * Maps a noise value to one of seven bleak grass tiles, with a hex tile icon and a default 70 by
 * 40 area.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.Tag

class BleakForestTiles(
        override val icon: TextureRegion = globals.assetManager[Asset.Tileset.hexTiles][0],
        override val areaSize: Pair<Int, Int> = 70 to 40,
) : WorldMapTileThreshold {

    override val description = "Bleak Forest"

    override fun tileFromNoise(noise: Float): MetaTile {
        val tileset = globals.assetManager[Asset.Tileset.bleakGrass]
        // Branches are tried in order, so a shared bound like 0.2 takes the lower id; noise 0.45
        // gives 3, and anything below 0 or above 0.9 gives 6.
        val id = when (noise) {
            in 0.0..0.2 -> 0
            in 0.2..0.3 -> 1
            in 0.3..0.4 -> 2
            in 0.4..0.5 -> 3
            in 0.5..0.7 -> 4
            in 0.7..0.9 -> 5
            else -> 6
        }

        // The id serves as both the MetaTile id and the tileset index, and every tile is tagged
        // GRASS.
        return MetaTile(id, tileset[id], listOf(Tag.GRASS))
    }

}
