package org.dalrato.kgame.engine.ecs.core.component.stats

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

/**
 * A data-component that specifies what texture to render as healtbar on target entity
 *
 * @param size size to render
 * @param offset position to offset Y relative to Entity
 */
class HealthBarComponent(
    val size: Vector2,
    val offset: Vector2,
) : Component
