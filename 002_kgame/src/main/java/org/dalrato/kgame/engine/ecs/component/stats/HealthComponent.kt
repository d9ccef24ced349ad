/*
 * Tracks health that starts full at the given maximum.
 */
package org.dalrato.kgame.engine.ecs.component.stats

import com.badlogic.ashley.core.Component

class HealthComponent(
    var maxHealth: Float
) : Component {
    /**
     * Set once at construction; later maxHealth changes leave it unchanged.
     */
    var currentHealth: Float = maxHealth

    val isFullHealth get() = maxHealth == currentHealth
}
