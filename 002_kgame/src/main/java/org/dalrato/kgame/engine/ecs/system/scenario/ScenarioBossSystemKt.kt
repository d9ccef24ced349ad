/*
 * Shared camera and UI renderer handles for the boss scenario code.
 */
@file:JvmName("ScenarioBossSystemKt")

package org.dalrato.kgame.engine.ecs.system.scenario

import org.dalrato.kgame.engine.globals

val camera = globals.drawGfx.camera

val uiShapeRenderer = globals.drawUi.shapeRenderer
val uiSpriteBatch = globals.drawUi.spriteBatch
