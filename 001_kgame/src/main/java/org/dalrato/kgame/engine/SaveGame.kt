/*
 * Holds the progress record, read from save.json when first accessed and replaced with a default
 * record when loading returns null.
 */
package org.dalrato.kgame.engine

import kotlinx.serialization.Serializable

var saveGame: SaveGame = GameFile.load("save.json") ?: SaveGame()

@Serializable
data class SaveGame(var victories : Int = 0, var unlockTier : Int = 0, var defeatedFirstBoss : Boolean = false)
