/*
 * Turns the raw libGDX pointer into coordinates on a 1920x1080 game screen. basePointer removes
 * the window gutters, flips y so it counts from the bottom, and scales to game units. uiPointer
 * passes that straight to gfxToWorld, while scaledPointer first shifts it by the world camera's
 * position and zoom.
 */
package org.dalrato.kgame.engine.input

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.x

fun scaledPointer(): Vector2 {
    val camera = globals.drawGfx.camera
    val cameraX = camera.position.x
    val cameraY = camera.position.y
    val gameWidth = 1920f
    val gameHeight = 1080f
    val (a, b) = basePointer(camera.zoom)
    // Measures from the camera's view center: at zoom 1 with the camera at (960, 540), the pointer
    // keeps its value.
    return (a + cameraX - gameWidth / 2 * camera.zoom x b + cameraY - gameHeight / 2 * camera.zoom)
            .gfxToWorld()
}

fun uiPointer(): Vector2 {
    return basePointer().gfxToWorld()
}

private fun basePointer(zoom: Float = 1f): Vector2 {
    val gutterWidth: Int = EngineConfig.Window.gutterWidth
    val gutterHeight: Int = EngineConfig.Window.gutterHeight
    val screenWidth: Int = EngineConfig.Window.screenWidth
    val screenHeight: Int = EngineConfig.Window.screenHeight
    val gameWidth = 1920f
    val gameHeight = 1080f
    val relativeMouseX = Gdx.input.x - (gutterWidth / 2)
    val relativeMouseY = screenHeight - Gdx.input.y - (gutterHeight / 2)
    return Vector2(
            relativeMouseX * (gameWidth / (screenWidth - gutterWidth) * zoom),
            relativeMouseY * (gameHeight / (screenHeight - gutterHeight) * zoom)
    )
}
