package org.dalrato.kgame.engine.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Remove entity after a set duration
 */
class FixedDurationComponent(val duration: Float): Component {

    /**
     * Starts equal to duration, which keeps the original value.
     */
    var reminding = duration
}
