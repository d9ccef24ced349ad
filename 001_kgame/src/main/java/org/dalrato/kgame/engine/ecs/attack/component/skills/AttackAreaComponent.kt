/*
 * Ashley component that tags an attack entity with a fixed float area size.
 */
package org.dalrato.kgame.engine.ecs.attack.component.skills

import com.badlogic.ashley.core.Component

class AttackAreaComponent(val size: Float): Component {
}
