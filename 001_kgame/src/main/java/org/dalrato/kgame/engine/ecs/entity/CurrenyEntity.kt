/*
 * Caches the shared texture store from globals in a file-private value.
 */
package org.dalrato.kgame.engine.ecs.entity

import org.dalrato.kgame.engine.globals

private val textureStore = globals.textureStore
