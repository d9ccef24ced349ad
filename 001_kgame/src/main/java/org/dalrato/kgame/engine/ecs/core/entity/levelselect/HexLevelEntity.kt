/*
 * Builds a level-select entity by pairing a position with a GameLevelComponent supplied by the
 * caller.
 */
package org.dalrato.kgame.engine.ecs.core.entity.levelselect

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.levelselect.GameLevelComponent

/**
 * Level select entity
 */
class HexLevelEntity(
        position: Vector2,
        gameLevelComponent: GameLevelComponent
) : Entity() {
    init {
        add(PositionComponent(pos = position))
        // Ashley keeps this exact instance, so the caller's reference and the entity share one
        // component.
        add(gameLevelComponent)
    }
}
