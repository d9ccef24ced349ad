package org.dalrato.kgame.engine.behaviour

import org.dalrato.kgame.engine.globals

/**
 * Read once when this file is first used; later reassignment of globals.animations isn't picked
 * up.
 */
val animations = globals.animations
