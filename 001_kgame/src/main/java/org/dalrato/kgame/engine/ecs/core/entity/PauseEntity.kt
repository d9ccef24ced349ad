/*
 * Carries a single PauseGameComponent built from its three arguments; all defaults to false and
 * engineSpeed defaults to 0f.
 */
package org.dalrato.kgame.engine.ecs.core.entity

import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.ecs.core.component.PauseGameComponent

class PauseEntity(pause: Boolean, all: Boolean = false, engineSpeed: Float = 0f): Entity() {
    init {
        add(PauseGameComponent(pause, all, engineSpeed))
    }
}
