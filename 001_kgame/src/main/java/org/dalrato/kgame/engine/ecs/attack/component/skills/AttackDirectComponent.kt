/*
 * Ashley component that holds a mutable attack duration, which starts at zero unless one is given.
 */
package org.dalrato.kgame.engine.ecs.attack.component.skills

import com.badlogic.ashley.core.Component

class AttackDirectComponent(var duration: Float = 0f): Component {
}
