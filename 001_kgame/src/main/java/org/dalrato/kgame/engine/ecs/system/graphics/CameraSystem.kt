/*
 * Pushes the shared camera's current view into the shape renderer and sprite batch held in
 * globals.drawGfx.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.dalrato.kgame.engine.globals

fun updateDrawMatrix() {
    val camera: OrthographicCamera = globals.drawGfx.camera
    val shapeRenderer: ShapeRenderer = globals.drawGfx.shapeRenderer
    val spriteBatch: SpriteBatch = globals.drawGfx.spriteBatch
    // update() recomputes combined; without it both renderers would get the previous matrix.
    camera.update()
    shapeRenderer.projectionMatrix = camera.combined
    spriteBatch.projectionMatrix = camera.combined
}
