/*
 * Groups a camera, its viewport and two renderers into one drawing context, and Globals holds two
 * of these as drawGfx and drawUi.
 */
package org.dalrato.kgame.engine

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.utils.viewport.FitViewport

class Drawing {
        /**
         * setToOrtho(false, ...) keeps y pointing up and centres the camera at (960, 540).
         */
        val camera: OrthographicCamera = OrthographicCamera(EngineConfig.Window.width, EngineConfig.Window.height).apply {
            this.setToOrtho(false, EngineConfig.Window.width, EngineConfig.Window.height)
        }
        val viewport: FitViewport = FitViewport(EngineConfig.Window.VIEWPORT_WIDTH, EngineConfig.Window.VIEWPORT_HEIGHT, camera)
        /**
         * Each batch holds 2000 sprites before flushing, and its projection spans the fixed
         * 1920x1080 virtual area rather than following the camera.
         */
        val spriteBatch: SpriteBatch = SpriteBatch(2000).apply {
            this.projectionMatrix.setToOrtho2D(0f, 0f, EngineConfig.Window.VIEWPORT_WIDTH, EngineConfig.Window.VIEWPORT_HEIGHT)
        }
        val shapeRenderer: ShapeRenderer = ShapeRenderer().apply {
            projectionMatrix.setToOrtho2D(0f, 0f, EngineConfig.Window.VIEWPORT_WIDTH, EngineConfig.Window.VIEWPORT_HEIGHT)
        }
}
