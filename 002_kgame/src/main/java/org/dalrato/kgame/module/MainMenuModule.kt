/*
 * Bare main menu: it registers only a DrawSystem, steps the engine each frame, and nextState
 * always returns itself.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.ecs.system.graphics.DrawSystem

class MainMenuModule(
    override val engine: Engine,
) : GameModule {

    override fun setup() {
        engine.addSystem(DrawSystem())
    }

    override fun teardown() {}

    override fun update(delta: Float) {
        engine.update(delta)
    }

    override fun nextState(): GameModule = this
}
