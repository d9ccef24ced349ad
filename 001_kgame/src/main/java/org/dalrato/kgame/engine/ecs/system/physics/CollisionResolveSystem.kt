/*
 * Caches the shared texture store and animations as file-private values.
 */
package org.dalrato.kgame.engine.ecs.system.physics

import org.dalrato.kgame.engine.globals

private val textureStore = globals.textureStore
private val animations = globals.animations
