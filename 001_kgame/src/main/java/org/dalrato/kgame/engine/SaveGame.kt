package org.dalrato.kgame.engine

import kotlinx.serialization.Serializable

var saveGame: SaveGame = GameFile.load("save.json") ?: SaveGame()

/**
 * Fields missing from saved data take these defaults when decoded.
 */
@Serializable
data class SaveGame(var victories : Int = 5, var unlockTier : Int = 3, var defeatedFirstBoss : Boolean = true)
