package org.dalrato.kgame.engine.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

/**
 * Component for position on screen or world.
 */
class PositionComponent(var pos: Vector2): Component
