/*
 * ECS component with no fields that only marks an entity as a projectile.
 */
package org.dalrato.kgame.engine.ecs.component.attack

import com.badlogic.ashley.core.Component

class ProjectileComponent : Component
