/*
 * Pairs a component with a countdown, reminding, that starts at the given delay.
 */
package org.dalrato.kgame.engine.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Delay adding a component
 */
class DelayAddComponent(delay: Float, val component: Component): Component {

    var reminding = delay
}
