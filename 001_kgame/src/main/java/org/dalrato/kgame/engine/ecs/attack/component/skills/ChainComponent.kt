/*
 * Ashley data component that holds an integer chain count and gets value equality from being a
 * data class.
 */
package org.dalrato.kgame.engine.ecs.attack.component.skills

import com.badlogic.ashley.core.Component

data class ChainComponent(val chains: Int) : Component
