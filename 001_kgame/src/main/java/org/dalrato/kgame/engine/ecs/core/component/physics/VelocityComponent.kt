/*
 * Holds an entity's mutable velocity vector, which defaults to x(0f, 0f).
 */
package org.dalrato.kgame.engine.ecs.core.component.physics

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.x

class VelocityComponent(
    var speed: Vector2 = x(0f, 0f),
) : Component
