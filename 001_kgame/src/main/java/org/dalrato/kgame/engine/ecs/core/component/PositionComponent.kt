/*
 * Keeps the passed libGDX Vector2 by reference, and pos can also be replaced.
 */
package org.dalrato.kgame.engine.ecs.core.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

class PositionComponent(var pos: Vector2) : Component
