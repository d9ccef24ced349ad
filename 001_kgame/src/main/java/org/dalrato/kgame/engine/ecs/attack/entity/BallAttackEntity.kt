/*
 * Builds a straight-flying attack projectile as an Ashley entity. The constructor computes one
 * initial velocity toward the target and attaches components for physics, sprite, position,
 * velocity, attack, projectile, lifetime and impact effects. Nothing here moves the entity:
 * systems that iterate these components, such as ProjectileAttackSystem, drive it each frame.
 */
package org.dalrato.kgame.engine.ecs.attack.entity

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.ecs.attack.component.BaseAttackComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackDirectComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackImpactAnimationComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackImpactSoundComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.ProjectileComponent
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.sound.component.SoundType
import org.dalrato.kgame.engine.modifier.BaseAttack
import org.dalrato.kgame.engine.values.Asset

class BallAttackEntity(
    world: World,
    startPosition: Vector2,
    target: Vector2,
    speed: Float,
    duration: Float = 3f,
    baseAttack: BaseAttack
) : Entity() {
    /**
     * Hitbox size for the dynamic body only; the sprite gets a separate x(0.1f, 0.1f) call, so
     * editing this value leaves the drawn size unchanged.
     */
    private val size = x(0.1f, 0.1f)

    private val assetManager = globals.assetManager

    init {
        // The direction to the target is normalized to length 1 and then scaled to speed. For
        // example, start (0,0), target (3,4) and speed 2 give (1.2,1.6). If the target equals the
        // start, libGDX nor leaves a zero vector, so the ball does not move.
        val initSpeed = (target - startPosition).nor().scl(speed)

        add(DynamicBodyComponent(world, this, size, startPosition, CollisionGroup.NO_PLAYER_COLLISION))
        add(SpriteGfxComponent(assetManager[Asset.Texture.attackBall], x(0.1f, 0.1f)))
        add(PositionComponent(startPosition))
        add(VelocityComponent(initSpeed))
        add(AttackDirectComponent())
        add(BaseAttackComponent(baseAttack))
        // This is the same initSpeed instance that VelocityComponent received. For non-homing
        // balls, ProjectileAttackSystem copies it back into the velocity every frame.
        add(ProjectileComponent(initSpeed, speed))
        add(FixedDurationComponent(duration))
        add(AttackImpactAnimationComponent(assetManager[Asset.Animation.explosion], x(0.5f, 0.5f)))
        add(
            AttackImpactSoundComponent(
                assetManager[Asset.Sound.explosion],
                SoundType.EFFECT,
                1.0f
            )
        )
    }
}
