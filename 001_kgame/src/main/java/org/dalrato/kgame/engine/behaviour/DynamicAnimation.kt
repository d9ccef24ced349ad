/*
 * Re-exports the engine's global animation store as a top-level value for behaviour code.
 */
package org.dalrato.kgame.engine.behaviour

import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.storage.animations

val animations = globals.animations
