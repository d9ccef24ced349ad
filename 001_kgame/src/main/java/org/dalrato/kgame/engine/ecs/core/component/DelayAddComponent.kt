/*
 * Pairs a component with a mutable countdown that starts at the given delay.
 */
package org.dalrato.kgame.engine.ecs.core.component

import com.badlogic.ashley.core.Component

class DelayAddComponent(delay: Float, val component: Component) : Component {
    var reminding = delay
}
