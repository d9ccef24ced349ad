/*
 * Exposes the global animation store to this package as one value.
 */
package org.dalrato.kgame.engine.input

import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.storage.animations
import org.dalrato.kgame.engine.storage.AnimationStore

val animations: AnimationStore = globals.animations
