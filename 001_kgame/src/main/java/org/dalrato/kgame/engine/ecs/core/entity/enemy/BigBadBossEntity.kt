/*
 * Assembles a boss enemy entirely in its constructor. It gets monster and boss markers, position,
 * zero velocity and 4000 health. A dynamic body is built from the given Box2D World, this entity
 * and the start position in the MONSTER collision group. The zombie animation set from the global
 * asset manager is driven by a ZombieBehaviour bound to this entity, and a shadow and a
 * linear-move AI are added. It shares the zombie animation asset with the smaller zombie entities,
 * but its body, facing and AI values are larger.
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
import org.dalrato.kgame.engine.ecs.core.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.BossComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset

class BigBadBossEntity(world: World, startPos: Vector2) : Entity() {
    /**
     * Taken from globals when the instance is built, so the asset manager must be set up before
     * any boss is created.
     */
    private val am: AssetManager = globals.assetManager

    init {
        add(MonsterComponent())
        add(BossComponent("Big Bad Boss"))

        add(PositionComponent(startPos))
        add(VelocityComponent(x(0f, 0f)))
        add(HealthComponent(4_000f))
        add(DynamicBodyComponent(world, this, x(1.8f, 3f), startPos, CollisionGroup.MONSTER))

        // generate() runs once per boss, so each instance drives its own animation set built from
        // the shared asset.
        val animationSet = am.get<AnimationSet>(Asset.AnimationSet.zombie).generate()
        val zombieBehaviour: AnimationStateChange = ZombieBehaviour(this)
        val animation = DynamicAnimation(animationSet, zombieBehaviour)
        val facingDir = x(3.4f, 3.4f)

        add(DynamicAnimationComponent(animation, facingDir))
        add(ShadowComponent(0.2f, offset = x(0f, 0.7f)))

        // Uses the XYDistance target type with a separate second argument of 2, where
        // DumbZombieEntity uses the single-distance form without one.
        add(LinearMoveAIComponent(TargetType.XYDistance(x(7f, 4f)), 2f))
    }
}
