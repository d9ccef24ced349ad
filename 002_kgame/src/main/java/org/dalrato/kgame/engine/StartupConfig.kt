/*
 * Holds startup options: sound preloading, pre- and post-setup hooks, and a start timestamp.
 */
package org.dalrato.kgame.engine

import org.dalrato.kgame.GlobalVars

data class StartupConfig(
    val preloadSounds: Boolean = true,
    val preSetup: () -> Unit = { },
    val postSetup: () -> Unit = { },
    val startupTime: Long = GlobalVars.startTime,
)
