/*
 * Points a RayHandler at the current draw viewport, scaling world units to pixels and clipping out
 * the window gutters, then updates and renders it.
 */
@file:JvmName("ShadowSystemKt")

package org.dalrato.kgame.engine.ecs.core.system.graphics

import box2dLight.RayHandler
import com.badlogic.gdx.Gdx
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals

fun RayHandler.viewportUpdate() {
    val vp = globals.drawGfx.viewport
    setCombinedMatrix(
        vp.camera.combined.cpy().scl(120f),
        0f,0f,
        1920f,
        1080f
    )
    useCustomViewport(
        vp.leftGutterWidth,
        vp.bottomGutterHeight,
        Gdx.graphics.width - (vp.leftGutterWidth + vp.rightGutterWidth),
        Gdx.graphics.height - EngineConfig.Window.gutterHeight
    )

    // Runs after the matrix and viewport are set, so it renders with both.
    updateAndRender()
}
