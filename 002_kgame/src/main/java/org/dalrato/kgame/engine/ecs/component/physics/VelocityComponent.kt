/*
 * Stores an entity's speed as a replaceable Vector2 reference.
 */
package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

class VelocityComponent(var speed: Vector2) : Component
