/*
 * Top-level shortcuts to the shared shape renderer and sprite batch held in globals.
 */
package org.dalrato.kgame.module

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.dalrato.kgame.engine.globals

val shapeRenderer: ShapeRenderer = globals.drawGfx.shapeRenderer
val spriteBatch: SpriteBatch = globals.drawGfx.spriteBatch
