package org.dalrato.kgame.engine.ecs.core.system.scenario

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.dalrato.kgame.engine.globals

/**
 * Camera and UI renderers shared by the scenario code; as top-level properties they are read from
 * globals once, when this file's properties are first accessed.
 */
val camera: OrthographicCamera = globals.drawGfx.camera
val uiShapeRenderer: ShapeRenderer = globals.drawUi.shapeRenderer
val uiSpriteBatch: SpriteBatch = globals.drawUi.spriteBatch
