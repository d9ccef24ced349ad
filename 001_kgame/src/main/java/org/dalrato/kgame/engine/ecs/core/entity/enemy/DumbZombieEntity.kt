/*
 * Assembles the common melee zombie in its constructor. It gets a random debris texture, a small
 * MONSTER dynamic body, position, zero velocity and 55 health. It also gets a health bar, a gray
 * name label, a distance-based linear-move AI, a shadow and a player attack whose type is
 * SelfExplode. A random roll may add a ModifiersComponent raising health and speed. The zombie
 * animation set is then generated per entity and driven by a ZombieBehaviour bound to this entity.
 * The body receives the World, this entity and the start position. Every asset lookup goes through
 * the global asset manager, which must be loaded first.
 */
package org.dalrato.kgame.engine.ecs.core.entity.enemy

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import kotlin.random.Random
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.input.AnimationStateChange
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
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset

class DumbZombieEntity(world: World, startPos: Vector2) : Entity() {
    private val am: AssetManager = globals.assetManager

    init {
        add(MonsterComponent())

        // Kotlin's List.random() picks one of the four debris textures uniformly, so each has a
        // one-in-four chance per zombie.
        val texture = am.get<TextureRegion>(
                listOf(
                        Asset.Texture.zombieDebris01,
                        Asset.Texture.zombieDebris02,
                        Asset.Texture.zombieDebris03,
                        Asset.Texture.zombieDebris04,
                ).random()
        )

        add(DebrisComponent(texture))
        // The body is sized 0.3 by 0.4, the same as DummyZombie, and is added before the
        // PositionComponent, which receives the same startPos.
        add(DynamicBodyComponent(world, this, x(.3f, .4f), startPos, CollisionGroup.MONSTER))

        add(PositionComponent(startPos))
        add(VelocityComponent(x(0f, 0f)))
        // With the modifiers below, a zombie's health and speed no longer match this base value
        // and LinearMoveAIComponent's defaults.
        add(HealthComponent(55f))
        // The bar is 0.4 wide and offset by -0.2 in x, half its width.
        add(HealthBarComponent(x(.4f, .08f), x(-.2f, .5f)))
        // The label's x offset of -0.4 differs from the bar's -0.2, so the label and the bar do
        // not share a left edge.
        add(TextLabelComponent("Dumb Zombie", x(-.4f, .55f), Color.LIGHT_GRAY))

        // Unlike the boss, this AI uses a single distance of 5 and no second argument.
        add(LinearMoveAIComponent(TargetType.Distance(5f)))
        add(ShadowComponent(0.2f))
        add(AttackPlayerComponent(0.7f, 1f))
        // Attack values 0.7 and 1 go to AttackPlayerComponent, and SelfExplode gets 1; their
        // meaning is set in the attack package.
        add(AttackTypeComponent(AttackType.SelfExplode(1f)))
        // Roughly half of these zombies get extra health and speed
        if (Random.nextFloat() > 0.5f) {
            add(
                ModifiersComponent(
                    modifiers = listOf(
                        Modifier.Health.Flat(30f),
                        Modifier.Health.Increase(2.5f),
                        Modifier.Speed.Flat(5f),
                        Modifier.Speed.Increase(3f),
                    )
                )
            )
        }

        // The animation is built after every other component is in place, and ZombieBehaviour
        // receives the fully assembled entity.
        val animationSet = am.get<AnimationSet>(Asset.AnimationSet.zombie).generate()
        val zombieBehaviour: AnimationStateChange = ZombieBehaviour(this)
        val animation = DynamicAnimation(animationSet, zombieBehaviour)
        // At 0.5 this facing value is smaller than DummyZombie's 0.6 and the boss's 3.4, although
        // this zombie's body matches DummyZombie's.
        val facingDir = x(.5f, .5f)

        add(DynamicAnimationComponent(animation, facingDir))
    }
}
