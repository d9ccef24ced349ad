/*
 * Builds a fast, fragile monster entirely in its initializer. It attaches a marker, a randomly
 * chosen debris texture, a physics body and position at startPos, 25 health with a bar, a label
 * and a shadow. It then adds a self-explode attack, linear movement toward a distance-based
 * target, and an animation driven by ZombieBehaviour. The constructor either returns with every
 * component attached or throws from one of its two asset lookups.
 */
package org.dalrato.kgame.engine.ecs.entity.enemy

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.behaviour.AnimationSet
import org.dalrato.kgame.engine.behaviour.BehaviourStateChange
import org.dalrato.kgame.engine.behaviour.DynamicAnimation
import org.dalrato.kgame.engine.behaviour.ZombieBehaviour
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.component.attack.AttackPlayerComponent
import org.dalrato.kgame.engine.ecs.component.attack.AttackType
import org.dalrato.kgame.engine.ecs.component.attack.AttackTypeComponent
import org.dalrato.kgame.engine.ecs.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.component.enemy.DebrisComponent
import org.dalrato.kgame.engine.ecs.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.system.physics.CollisionGroup
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset

class SpeedyDumbZombie(world: World, startPos: Vector2) : Entity() {
    /**
     * Shared asset registry read by both lookups below; it must already hold the debris textures
     * and the zombie animation set before any instance is built.
     */
    private val am: AssetManager = globals.assetManager

    init {
        add(MonsterComponent())
        // Each of the four debris textures has an equal one-in-four chance per instance, so two of
        // these zombies spawned together may show different debris.
        val debrisAsset = listOf(
            Asset.Texture.zombieDebris03,
            Asset.Texture.zombieDebris04,
            Asset.Texture.zombieDebris05,
            Asset.Texture.zombieDebris06,
        ).random()
        // A missing entry or one of another type makes the cast throw; the exception is logged and
        // rethrown, so the constructor fails and the caller never receives the entity.
        val debris: TextureRegion = try {
            am.assets[debrisAsset] as TextureRegion
        } catch (e: Exception) {
            Log.critical("AssetRef $debrisAsset not loaded")
            throw e
        }
        add(DebrisComponent(debris))

        val speed = x(0.3f, 0.4f)
        add(DynamicBodyComponent(world, this, speed, startPos, CollisionGroup.MONSTER))
        add(PositionComponent(startPos))
        add(VelocityComponent(x(0f, 0f)))

        // 25 health against 90 for ZombieEntity, so this enemy dies to far less damage.
        add(HealthComponent(25f))
        add(HealthBarComponent(x(0.4f, 0.08f), x(-0.2f, 0.5f)))

        add(TextLabelComponent("Exploder", x(-0.4f, 0.45f), Color.LIGHT_GRAY))
        add(ShadowComponent(0.2f))

        add(AttackPlayerComponent(0.7f, 1.0f))

        // Used only as the TargetType.Distance argument of the movement AI below, so changing it
        // affects nothing else on this entity.
        val enamoredWithPlayer = 6.0f
        // This entity's attack is SelfExplode with 1f, while ZombieEntity uses FireAttack.
        add(AttackTypeComponent(AttackType.SelfExplode(1f)))
        add(LinearMoveAIComponent(TargetType.Distance(enamoredWithPlayer), 3f))

        // Animation Component
        val animationSet: AnimationSet = try {
            am.assets[Asset.AnimationSet.zombie] as AnimationSet
        } catch (e: Exception) {
            Log.critical("AssetRef ${Asset.AnimationSet.zombie} not loaded")
            throw e
        }
        val combinedAnimationSet = animationSet.generate()
        // ZombieBehaviour receives this entity after every other component is attached;
        // DynamicAnimation then pairs it with the freshly generated animation set.
        val behaviour: BehaviourStateChange = ZombieBehaviour(this)
        val zombieDynamicAnimation = DynamicAnimation(combinedAnimationSet, behaviour)
        // A scale of 0.3 on both axes, half the 0.6 of ZombieEntity and well under the boss's 1.4.
        val spriteSize = 0.3f
        val zombieAnimationScale = x(spriteSize, spriteSize)
        add(DynamicAnimationComponent(zombieDynamicAnimation, zombieAnimationScale))
    }
}
