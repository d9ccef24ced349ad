/*
 * Caches the shared animations and texture store as file-private values.
 */
package org.dalrato.kgame.engine.ecs.entity

import org.dalrato.kgame.engine.globals

private val animations = globals.animations
private val textures = globals.textureStore
