/*
 * ECS component that attaches exactly one AttackType variant to an entity.
 */
package org.dalrato.kgame.engine.ecs.component.attack

import com.badlogic.ashley.core.Component

class AttackTypeComponent(val attackType: AttackType) : Component
