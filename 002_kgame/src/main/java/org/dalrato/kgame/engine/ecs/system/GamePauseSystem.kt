/*
 * Applies pause and resume requests carried by PauseGameComponent entities, each request being
 * used once. Pausing switches off every system except the listed camera, draw, light, background,
 * debug, inventory and boss-scenario systems and this one, which stays active to receive the
 * resume request. Resuming switches every system back on.
 */
package org.dalrato.kgame.engine.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.component.PauseGameComponent
import org.dalrato.kgame.engine.ecs.system.debug.CameraDebugSystem
import org.dalrato.kgame.engine.ecs.system.debug.DebugControlSystem
import org.dalrato.kgame.engine.ecs.system.debug.ProfilerSystem
import org.dalrato.kgame.engine.ecs.system.graphics.BackgroundTilesSystem
import org.dalrato.kgame.engine.ecs.system.graphics.CameraSystem
import org.dalrato.kgame.engine.ecs.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.system.graphics.LightSystem
import org.dalrato.kgame.engine.ecs.system.player.InventorySystem
import org.dalrato.kgame.engine.ecs.system.scenario.ScenarioBossSystem

class GamePauseSystem: IteratingSystem(Family.all(PauseGameComponent::class.java).get()) {
  /**
   * Holds the last request processed; if several arrive in one frame, the last one visited wins.
   */
  var isPaused = false

  override fun processEntity(entity: Entity, deltaTime: Float) {
    isPaused = Mapper.pauseGame.get(entity).pause
    if (isPaused) {
      engine.systems.filter {
        it !is CameraSystem &&
          it !is DrawSystem &&
            it !is ProfilerSystem &&
            it !is ScenarioBossSystem &&
            it !is InventorySystem &&
            it !is BackgroundTilesSystem &&
            it !is DebugControlSystem &&
            it !is CameraDebugSystem &&
            it !is LightSystem &&
            it != this
      }.forEach {
        it.isProcessing = false
      }
    } else {
      // Resume enables all systems, including any that were disabled for reasons other than
      // pausing.
      engine.systems.forEach {
        it.isProcessing = true
      }
    }
    // Removing the request entity makes each request take effect once rather than every frame.
    engine.removeEntity(entity)
  }
}
