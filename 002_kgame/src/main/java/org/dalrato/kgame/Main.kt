/*
 * Launches the game by building the desktop window configuration from gameConfig, recording the
 * start time, and passing the config with a TBEngine built from the command-line arguments to
 * libGDX's LWJGL backend.
 */
package org.dalrato.kgame

import com.badlogic.gdx.Files
import com.badlogic.gdx.backends.lwjgl.LwjglApplication
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.TBEngine
import org.dalrato.kgame.engine.gameConfig

@Suppress("KDocMissingDocumentation")
val config = LwjglApplicationConfiguration().apply {
    title = "Bleak Aether"
    width = gameConfig.screenWidth
    height = gameConfig.screenHeight
    foregroundFPS = gameConfig.performanceTargetFPS
    vSyncEnabled = gameConfig.performanceVsync
    undecorated = gameConfig.screenBorderless
    // Zero samples turns off multisample anti-aliasing.
    samples = 0
    audioDeviceBufferSize = 1024
    audioDeviceSimultaneousSources = 64

    addIcon("graphics/icons/32w.png", Files.FileType.Classpath)
    addIcon("graphics/icons/128.png", Files.FileType.Internal)
}

@Suppress("KDocMissingDocumentation")
fun main(vararg args: String) {
    // Stored before the engine is created, so it marks the launch in epoch milliseconds.
    GlobalVars.startTime = java.lang.System.currentTimeMillis()

    Log.debug("Starting engine")
    LwjglApplication(TBEngine(args.toList()), config)
}
