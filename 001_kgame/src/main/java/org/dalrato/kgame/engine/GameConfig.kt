/*
 * Holds the game's settings as one mutable GameConfig in a top-level var, loaded from config.json
 * through GameFile.load and replaced by an all-defaults instance when that load yields null. Both
 * the var and every field are mutable, so settings can be changed while the game runs.
 */
package org.dalrato.kgame.engine

import kotlinx.serialization.Serializable

/**
 * Read from config.json at first use (before the first log line), or the defaults.
 */
var gameConfig: GameConfig = GameFile.load("config.json") ?: GameConfig()

/**
 * Every constructor parameter has a default, which makes the no-argument GameConfig() fallback
 * possible and lets kotlinx.serialization fill in any key missing from the JSON with its default.
 */
@Serializable
data class GameConfig(
    var screenWidth: Int = 1920,
    var screenHeight: Int = 1080,

    var screenBorderless: Boolean = false,
    var volumeMaster: Float = 0.5f,

    var volumeEffect: Float = 0.5f,
    var volumeMusic: Float = 0.25f,

    var volumeUi: Float = 1.0f,
    var logToFile: Boolean = true,

    var performanceTargetFPS: Int = 120,

    var performanceVsync: Boolean = true,
    var performanceRunEveryN: Boolean = false,

    var performanceDrawOutsideViewport: Boolean = false,
    var performanceDisplayFPS: Boolean = true,

    var effectLight: Boolean = true,
    var effectScreenShake: Boolean = true,

    var inputUseController: Boolean = false,

    var gameDisplayHealthOnFull: Boolean = false,
    var gameDisplayKeys: Boolean = true,
    var gameDisplayDamage: Boolean = true,
    var gameDisplayAllMods: Boolean = false,

    var engineSaveSettingsOnClose: Boolean = true,
    var clickToMove: Boolean = false,

    var spawnDebugItems: Boolean = false,
)
