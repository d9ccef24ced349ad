/*
 * Caches the shared animations from globals in a file-private value.
 */
package org.dalrato.kgame.engine.ecs.entity.attack

import org.dalrato.kgame.engine.globals

private val animations = globals.animations
