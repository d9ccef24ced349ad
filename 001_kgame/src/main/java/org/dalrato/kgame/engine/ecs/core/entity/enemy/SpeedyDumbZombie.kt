/*
 * Builds an Ashley entity for a light enemy labelled "Exploder", attaching every component once in
 * init, so the entity is complete as soon as its constructor returns. It has 25 health, a
 * SelfExplode attack and linear movement with a max speed of 3. These values are only
 * configuration here; the class runs no logic of its own beyond handing itself to its body and
 * animation.
 */
package org.dalrato.kgame.engine.ecs.core.entity.enemy

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.input.DynamicAnimation
import org.dalrato.kgame.engine.input.ZombieBehaviour
import org.dalrato.kgame.engine.ecs.attack.component.AttackPlayerComponent
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import org.dalrato.kgame.engine.ecs.attack.component.AttackTypeComponent
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.DebrisComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset

class SpeedyDumbZombie(
    world: World,
    startPos: Vector2
) : Entity() {

    /**
     * Asset manager taken from globals. The debris texture and the animation set are both looked
     * up through it during init, so those assets have to be available before this entity is built.
     */
    private val am = globals.assetManager
    init {
        add(MonsterComponent())
        // Kotlin's List.random() picks one of four debris textures once per construction, so two
        // instances can carry different debris textures.
        add(DebrisComponent(listOf(
            Asset.Texture.zombieDebris03,
            Asset.Texture.zombieDebris04,
            Asset.Texture.zombieDebris05,
            Asset.Texture.zombieDebris06,
        ).random().let {
            am.get<TextureRegion>(it)
        }))
        // The body receives this entity and the same startPos object that PositionComponent gets
        // on the next line, so both start from one spot.
        add(DynamicBodyComponent(world, this, x(0.3f, 0.4f), startPos, CollisionGroup.MONSTER))
        add(PositionComponent(startPos))
        add(VelocityComponent(x(0f, 0f)))
        add(HealthComponent(25f))
        add(HealthBarComponent(x(0.4f, 0.08f), x(-0.2f, 0.5f)))
        add(TextLabelComponent("Exploder", x(-0.4f, 0.45f), Color.LIGHT_GRAY))
        add(ShadowComponent(opacity = 0.2f))
        add(AttackPlayerComponent(0.7f, 1f))
        add(AttackTypeComponent(AttackType.SelfExplode(1f)))
        // Targets with a single TargetType.Distance(6f), unlike the boss, which uses XYDistance.
        // Its maxSpeed of 3 is higher than the boss's 2.
        add(LinearMoveAIComponent(maxSpeed = 3f, targetType = TargetType.Distance(6f)))
        // Each entity calls generate() on the shared zombie animation set and builds its own
        // DynamicAnimation wrapper, whose ZombieBehaviour is bound to this entity.
        add(
            DynamicAnimationComponent(
                dynamicAnimation = am.get<AnimationSet>(Asset.AnimationSet.zombie).generate()
                    .let { DynamicAnimation(it, ZombieBehaviour(this)) },
                size = x(0.3f, 0.3f),
            )
        )
    }
}
