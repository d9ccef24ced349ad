package org.dalrato.kgame.engine.ecs.core.component.stats

import com.badlogic.ashley.core.Component

/**
 * A data-component that stores current health and max possible health
 */
class HealthComponent(var maxHealth: Float) : Component {
    /**
     * Starts full, and changing maxHealth later leaves currentHealth unchanged.
     */
    var currentHealth: Float = maxHealth

    fun isFullHealth() = maxHealth == currentHealth
    fun isDead() = currentHealth <= 0f
}
