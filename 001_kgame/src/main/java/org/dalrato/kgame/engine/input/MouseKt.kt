/*
 * Turns the mouse position into viewport units, shifted by the camera for scaledPointer or left
 * fixed for uiPointer, then passes it to gfxToWorld.
 */
@file:JvmName("MouseKt")

package org.dalrato.kgame.engine.input

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.x

public fun scaledPointer(): Vector2 {
    val cam = globals.drawGfx.camera

    val camX = cam.position.x
    val camY = cam.position.y

    val base = basePointer(zoom = cam.zoom)
    // Shifting by the camera position less half the zoomed viewport maps the screen centre to the
    // camera position.
    val x = base.x + camX - EngineConfig.Window.VIEWPORT_WIDTH / 2f * cam.zoom
    val y = base.y + camY - EngineConfig.Window.VIEWPORT_HEIGHT / 2f * cam.zoom

    return gfxToWorld(x(x, y))
}

public fun uiPointer(): Vector2 {
    return gfxToWorld(basePointer())
}

private fun basePointer(zoom: Float = 1f): Vector2 {
    val gutterWidth = EngineConfig.Window.gutterWidth
    val gutterHeight = EngineConfig.Window.gutterHeight

    val screenWidth = gameConfig.screenWidth
    val screenHeight = gameConfig.screenHeight

    // Removes half the gutter, scales pixels to viewport units and flips y upward; with viewport
    // width 800, screen width 600 and gutter 200, pixel 300 gives (300 - 100) * 2 = 400.
    val x = (Gdx.input.x - gutterWidth / 2) * (EngineConfig.Window.VIEWPORT_WIDTH / (screenWidth - gutterWidth) * zoom)
    val y = (screenHeight - Gdx.input.y - gutterHeight / 2) * (EngineConfig.Window.VIEWPORT_HEIGHT / (screenHeight - gutterHeight) * zoom)
    return Vector2(x, y)
}
