/*
 * Ashley component that holds a single float damage value, fixed at construction.
 */
package org.dalrato.kgame.engine.ecs.attack.component.skills

import com.badlogic.ashley.core.Component

class DamageComponent(val damage: Float) : Component {
}
