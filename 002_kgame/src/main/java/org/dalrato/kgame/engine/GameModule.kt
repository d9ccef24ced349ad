package org.dalrato.kgame.engine

import com.badlogic.ashley.core.Engine

/**
 * Modules that runs on the engine.
 * Could be levels, title screen etc.
 */
interface GameModule {
    /**
     * Setup everything for this module
     */
    fun setup()

    /**
     * Run any additional code that is not already run by the
     * [engine]
     */
    fun update(delta: Float)

    /**
     * To teardown the [GameModule]
     */
    fun teardown()

    /**
     * Run by the caller, not by this module; update covers only the work outside it.
     */
    val engine: Engine

    /**
     * The next state for the engine to run
     */
    fun nextState(): GameModule
}
