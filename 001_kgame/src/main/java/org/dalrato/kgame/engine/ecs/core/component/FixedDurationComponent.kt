/*
 * Stores a fixed duration plus a mutable countdown that starts equal to it.
 */
package org.dalrato.kgame.engine.ecs.core.component

import com.badlogic.ashley.core.Component

class FixedDurationComponent(val duration: Float) : Component {
    var reminding = duration
}
