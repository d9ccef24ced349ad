/*
 * Wraps a module for preview and forwards setup, teardown and update to it. On Escape it builds a
 * replacement by passing its own engine and data to previousModule.
 */
package org.dalrato.kgame.engine.tools.runner

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import org.dalrato.kgame.engine.GameModule

class GamePreviewModule<T>(
    override val engine: Engine,
    private val previousModule: (Engine, T) -> GameModule,
    private val currentModule: GameModule,
    private val data: T
): GameModule() {
    override fun setup() = currentModule.setup()
    override fun teardown() = currentModule.teardown()
    override fun update(delta: Float) = currentModule.update(delta)
    override fun nextState(): GameModule {
        // The wrapped module's own nextState is never consulted.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) return previousModule(engine, data)
        return this
    }
}
