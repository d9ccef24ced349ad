/*
 * Fixed size and offset for drawing an entity's health bar.
 */
package org.dalrato.kgame.engine.ecs.component.stats

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

class HealthBarComponent(
    val size: Vector2,
    val offset: Vector2
) : Component
