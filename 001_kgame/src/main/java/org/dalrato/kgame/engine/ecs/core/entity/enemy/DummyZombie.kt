/*
 * Builds a stationary, high-health zombie target. It has the same MONSTER body size and health bar
 * as DumbZombieEntity. It adds no AI, shadow, attack, label, debris or modifiers, so nothing here
 * gives it movement or the ability to damage the player. Velocity starts at zero and the zombie
 * animation is driven by a ZombieBehaviour bound to this entity. The World and start position feed
 * the dynamic body exactly as in the other zombie constructors.
 */
package org.dalrato.kgame.engine.ecs.core.entity.enemy

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.input.AnimationStateChange
import org.dalrato.kgame.engine.input.DynamicAnimation
import org.dalrato.kgame.engine.input.ZombieBehaviour
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class DummyZombie(world: World, startPos: Vector2) : Entity() {
    /**
     * Read from globals at construction, so the asset manager must exist before a dummy is
     * created.
     */
    private val am: AssetManager = globals.assetManager

    init {
        add(MonsterComponent())

        add(DynamicBodyComponent(world, this, x(.3f, .4f), startPos, CollisionGroup.MONSTER))
        add(PositionComponent(startPos))
        add(VelocityComponent(x(0f, 0f)))
        // At 9000 this is more than 160 times DumbZombieEntity's 55 and over twice the boss's
        // 4000.
        add(HealthComponent(9_000f))
        // The bar matches DumbZombieEntity's size and offset, so both types show the same health
        // overlay.
        add(HealthBarComponent(x(.4f, .08f), x(-.2f, .5f)))

        val animationSet = am.get<AnimationSet>(Asset.AnimationSet.zombie).generate()
        val zombieBehaviour: AnimationStateChange = ZombieBehaviour(this)
        val animation = DynamicAnimation(animationSet, zombieBehaviour)
        // The facing value is 0.6, slightly above DumbZombieEntity's 0.5, on an identical 0.3 by
        // 0.4 body.
        val facingDir = x(.6f, .6f)
        add(DynamicAnimationComponent(animation, facingDir))
    }
}
