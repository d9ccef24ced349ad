/*
 * Creates a small projectile that moves from a start point toward a target at a set speed. It gets
 * a dynamic body filtered with NO_PLAYER_COLLISION, a position, a dim light, a velocity, a
 * projectile marker, a duration, a ball sprite, a shadow and damage. The direction is computed
 * once, at construction, from the two positions.
 */
package org.dalrato.kgame.engine.ecs.core.entity.attack

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.attack.component.skills.DamageComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.ProjectileComponent
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class SimpleAttackEntity(
    world: World, startPosition: Vector2, targetPosition: Vector2,
    duration: Float, damage: Float = 35f, speed: Float = 5f
) : Entity() {

    /**
     * This is used as the body size, but the sprite below passes its own 0.1 by 0.1, so changing
     * this field alone leaves the drawn size unchanged.
     */
    val size = x(0.1f, 0.1f)
    val am = globals.assetManager

    init {

        add(
            DynamicBodyComponent(
                world, this,
                size,
                startPosition,
                collisionFilter = CollisionGroup.NO_PLAYER_COLLISION,
            )
        )

        add(PositionComponent(startPosition))
        add(
            LightFollowComponent(
                rays = 10,
                color = Color(0.1f, 0.1f, 0.2f, 0.1f),
                distance = 0.5f,
            )
        )

        // The offset is normalised and then scaled by speed: a start of (0,0), a target of (3,4)
        // and a speed of 5 give (0.6,0.8) and then (3,4). If the two points are equal, the zero
        // vector stays zero.
        add(
            VelocityComponent(
                (targetPosition - startPosition).nor().scl(speed)
            )
        )

        add(ProjectileComponent())

        add(FixedDurationComponent(duration))

        add(
            SpriteGfxComponent(
                texture = am[Asset.Texture.attackBall],
                size = x(0.1f, 0.1f),
            )
        )

        add(ShadowComponent(0.1f, offset = x(0f, -0.2f), dynamic = true))

        add(DamageComponent(damage))
    }
}
