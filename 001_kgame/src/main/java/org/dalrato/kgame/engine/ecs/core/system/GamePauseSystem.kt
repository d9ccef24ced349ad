/*
 * Turns request entities with a PauseGameComponent into an engine-wide pause or resume of other
 * systems. Each request sets isPaused, then either disables a filtered set of systems or
 * re-enables all of them, and is then removed from the engine.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.PauseGameComponent
import org.dalrato.kgame.engine.ecs.core.system.debug.CameraDebugSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.DebugControlSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.ProfilerSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.BackgroundTilesSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.CameraSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.LightSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.ShadowSystem
import org.dalrato.kgame.engine.ecs.core.system.player.InventorySystem
import org.dalrato.kgame.engine.ecs.core.system.scenario.ScenarioBossSystem
import org.dalrato.kgame.engine.ecs.modifier.AddModifierSystem

class GamePauseSystem : IteratingSystem(
    Family.all(
        PauseGameComponent::class.java,
    ).get()
) {
    /**
     * Holds the flag of the last processed request, so with several requests in one update the
     * last one wins.
     */
    var isPaused = false
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val shouldPause = Mapper.pauseGame.get(entity)
        isPaused = shouldPause.pause

        if(shouldPause.pause) {
            // Pause activity
            val systemToPause = engine.systems.filter {
                // The listed systems keep running while paused. CameraSystem and
                // ScenarioBossSystem stop only when the request's all flag is set. This system
                // never stops, so it can still receive a resume request.
                it !is DrawSystem &&
                it !is ProfilerSystem &&
                (it !is CameraSystem || shouldPause.all) &&
                (it !is ScenarioBossSystem || shouldPause.all) &&
                it !is InventorySystem &&
                it !is BackgroundTilesSystem &&
                it !is DebugControlSystem &&
                it !is CameraDebugSystem &&
                it !is LightSystem &&
                it !is ShadowSystem &&
                it !is AddModifierSystem &&
                it != this
            }

            systemToPause.forEach { it.setProcessing(false) }
        } else {
            // Resuming re-enables every system, including any that were off before the pause.
            engine.systems.forEach { it.setProcessing(true) }
        }

        // Removing the request makes it act only once.
        engine.removeEntity(entity)
    }
}
