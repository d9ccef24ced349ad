package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion

/**
 * A tile set of the world map: its hex icon, the map size in tiles, and the tile for each noise value.
 */
interface WorldMapTileThreshold {
    val icon: TextureRegion
    val areaSize: Pair<Int, Int>
    val description: String
    fun tileFromNoise(noise: Float): MetaTile
}
