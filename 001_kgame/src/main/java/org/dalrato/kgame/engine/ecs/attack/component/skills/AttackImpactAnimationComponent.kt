/*
 * Ashley component that bundles a TextureRegion animation with its Vector2 size, a Direction
 * defaulting to RIGHT, and an integer layer defaulting to 1.
 */
package org.dalrato.kgame.engine.ecs.attack.component.skills

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction

/**
 * Every property is read-only, so changing the visual means attaching a new component.
 */
class AttackImpactAnimationComponent(
    val animation: Animation<TextureRegion>,
    val size: Vector2,
    val direction: Direction = Direction.RIGHT,
    val layer: Int = 1,
): Component
