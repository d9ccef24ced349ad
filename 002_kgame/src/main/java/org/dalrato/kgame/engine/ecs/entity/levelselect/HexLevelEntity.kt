/*
 * Builds a level-select entity that pairs a position with a caller-supplied GameLevelComponent,
 * attached as passed rather than built here.
 */
package org.dalrato.kgame.engine.ecs.entity.levelselect

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.levelselect.GameLevelComponent

class HexLevelEntity(position: Vector2, gameLevelComponent: GameLevelComponent): Entity() {
  init {
    add(PositionComponent(position))
    add(gameLevelComponent)
  }
}
