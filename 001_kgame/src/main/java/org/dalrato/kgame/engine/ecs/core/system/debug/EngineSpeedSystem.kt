/*
 * Gives runtime control of engine speed. P flips ENGINE_SPEED_CONTROL and opens or closes an
 * EngineSpeedUI, which is also opened during construction when the flag starts out true. While the
 * UI reports active, keys 1 to 5 set EngineConfig.Engine.speed to 0.1, 0.5, 1, 1.5 or 2, and
 * updateStuff is called after each change. ui.draw runs on every update, whatever the flag's
 * value.
 */
package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.ui.EngineSpeedUI

class EngineSpeedSystem: EntitySystem() {
    /**
     * Built with the flag's value at construction time; the init block opens it only when that
     * flag is set.
     */
    val ui = EngineSpeedUI(EngineConfig.Debug.ENGINE_SPEED_CONTROL)

    init {
        if (EngineConfig.Debug.ENGINE_SPEED_CONTROL) {
            ui.open()
        }
    }

    override fun update(delta: Float) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.P)) {
            EngineConfig.Debug.ENGINE_SPEED_CONTROL = !EngineConfig.Debug.ENGINE_SPEED_CONTROL
            if (EngineConfig.Debug.ENGINE_SPEED_CONTROL) {
                ui.open()
            } else {
                ui.close()
            }
        }

        if (ui.active) {
            if (Gdx.input.isKeyJustPressed(Input.Keys.NUM_1)) {
                EngineConfig.Engine.speed = 0.1f
                ui.updateStuff()
            }
            if (Gdx.input.isKeyJustPressed(Input.Keys.NUM_2)) {
                EngineConfig.Engine.speed = 0.5f
                ui.updateStuff()
            }
            if (Gdx.input.isKeyJustPressed(Input.Keys.NUM_3)) {
                EngineConfig.Engine.speed = 1f
                ui.updateStuff()
            }
            if (Gdx.input.isKeyJustPressed(Input.Keys.NUM_4)) {
                EngineConfig.Engine.speed = 1.5f
                ui.updateStuff()
            }
            if (Gdx.input.isKeyJustPressed(Input.Keys.NUM_5)) {
                EngineConfig.Engine.speed = 2.0f
                ui.updateStuff()
            }
        }

        ui.draw(delta)
    }
}
