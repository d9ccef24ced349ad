/*
 * ECS component carrying a single damage amount that cannot change.
 */
package org.dalrato.kgame.engine.ecs.component.attack

import com.badlogic.ashley.core.Component

class DamageComponent(val damage: Float) : Component
