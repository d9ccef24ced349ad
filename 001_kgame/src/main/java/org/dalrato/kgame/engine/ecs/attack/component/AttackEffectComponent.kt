/*
 * Ashley component that attaches a list of Effect values to an entity.
 */
package org.dalrato.kgame.engine.ecs.attack.component

import com.badlogic.ashley.core.Component

class AttackEffectComponent(val effects: List<Effect>): Component
