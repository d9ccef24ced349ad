/*
 * Shares the global shape renderer and sprite batch with debug drawing code.
 */
@file:JvmName("VisualMouseKt")

package org.dalrato.kgame.engine.debug

import org.dalrato.kgame.engine.globals

internal val shapeRenderer = globals.drawGfx.shapeRenderer
internal val spriteBatch = globals.drawGfx.spriteBatch
