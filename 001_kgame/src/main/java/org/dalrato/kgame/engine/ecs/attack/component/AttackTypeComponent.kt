/*
 * Ashley component that tags an entity with one AttackType variant.
 */
package org.dalrato.kgame.engine.ecs.attack.component

import com.badlogic.ashley.core.Component

class AttackTypeComponent(val attackType: AttackType): Component
