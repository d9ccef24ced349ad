/*
 * The tile sets an atlas hex can carry, including start and boss.
 */
package org.dalrato.kgame.game

enum class Tileset {
    MixedForestTiles, PureForestTiles, HeavyForest, BleakForestTiles, Boss, StartTile
}
