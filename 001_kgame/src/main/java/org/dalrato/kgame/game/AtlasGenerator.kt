package org.dalrato.kgame.game

import org.dalrato.kgame.engine.SaveGame
import org.dalrato.kgame.engine.math.Hex
import org.dalrato.kgame.engine.math.generateHexCircle

data class AtlasTileInfo(val tileset: Tileset)

data class AtlasTile(val hex: Hex, val atlasTileInfo: AtlasTileInfo?)

/**
 * The level atlas: a hex circle around [center] with the start tile in the middle, one boss tile on
 * the rim and a random forest tile set on every other hex.
 */
class AtlasGenerator(val saveGame: SaveGame, private val center: Hex = Hex(1, 2), private val radius: Int = 3) {
    private val forests = listOf(Tileset.MixedForestTiles, Tileset.PureForestTiles, Tileset.HeavyForest, Tileset.BleakForestTiles)

    fun generateTiles(): List<AtlasTile> {
        val hexes = generateHexCircle(radius).map { Hex(center.q + it.q, center.r + it.r) }
        val boss = hexes.filter { it.distance(center) == radius }.random()
        return hexes.map {
            val tileset = when (it) {
                center -> Tileset.StartTile
                boss -> Tileset.Boss
                else -> forests.random()
            }
            AtlasTile(it, AtlasTileInfo(tileset))
        }
    }
}
