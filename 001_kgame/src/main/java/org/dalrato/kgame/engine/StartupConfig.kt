/*
 * Bundles startup options with defaults: sound preloading, two callbacks that do nothing unless
 * supplied, and a start time taken from GlobalVars.
 */
package org.dalrato.kgame.engine

import org.dalrato.kgame.GlobalVars

data class StartupConfig(
    val preloadSounds: Boolean = true,
    val preSetup: () -> Unit = {},
    val postSetup: () -> Unit = {},
    val startupTime: Long = GlobalVars.startTime
)
