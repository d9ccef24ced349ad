package org.dalrato.kgame.engine

import com.badlogic.ashley.core.Engine

/**
 * Modules that runs on the engine.
 * Could be levels, title screen etc.
 */
abstract class GameModule {
    /**
     * Setup everything for this module. Run by the engine when the module becomes the current
     * one; modules that set themselves up in init leave it empty.
     */
    open fun setup() {}

    /**
     * Run any additional code that is not already run by the
     * [engine]
     */
    abstract fun update(delta: Float)

    /**
     * To teardown the [GameModule]
     */
    open fun teardown() {}

    /**
     * Run by the caller, not by this module; update covers only the work outside it.
     */
    abstract val engine: Engine

    /**
     * The next state for the engine to run
     */
    abstract fun nextState(): GameModule
}
