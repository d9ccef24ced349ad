/*
 * Builds the boss monster entirely in its initializer, following the same order as the regular
 * zombie entities but with larger values. It attaches one of two debris textures, a physics body,
 * 1200 health with a wider bar and a label. It also adds a boss scenario and linear movement that
 * each get an XYDistance(7, 4) target, plus a shadow, a loot table, a poison-cloud attack and
 * ZombieBehaviour-driven animation. A missing or mistyped asset is logged and aborts the
 * constructor.
 */
package org.dalrato.kgame.engine.ecs.entity.enemy

import com.badlogic.ashley.core.Entity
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
import org.dalrato.kgame.engine.ecs.component.loot.LootTableComponent
import org.dalrato.kgame.engine.ecs.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.component.scenario.BossScenarioComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.system.physics.CollisionGroup
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.item.LootTable
import org.dalrato.kgame.engine.item.SimpleLootSystem
import org.dalrato.kgame.engine.item.bigTable
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset

class ZombieBossEntity(world: World, startPos: Vector2) : Entity() {
    private val am: AssetManager = globals.assetManager

    init {
        add(MonsterComponent())
        // With two candidates, each debris texture is picked with probability one half.
        val debrisAsset = listOf(
            Asset.Texture.zombieDebris07,
            Asset.Texture.zombieDebris08,
        ).random()
        // A failure here throws before DynamicBodyComponent is constructed with world, so nothing
        // further is built for this boss.
        val debris: TextureRegion = try {
            am.assets[debrisAsset] as TextureRegion
        } catch (e: Exception) {
            Log.critical("AssetRef $debrisAsset not loaded")
            throw e
        }
        add(DebrisComponent(debris))

        // The pair 0.7f, 1.0f fills the place where the other zombies pass a local named speed of
        // 0.3f, 0.4f.
        add(DynamicBodyComponent(world, this, x(0.7f, 1.0f), startPos, CollisionGroup.MONSTER))
        add(PositionComponent(startPos))
        add(VelocityComponent(x(0f, 0f)))

        // 1200 health is more than thirteen times ZombieEntity's 90.
        add(HealthComponent(1200f))
        add(HealthBarComponent(x(0.8f, 0.1f), x(-0.4f, 0.7f)))

        add(TextLabelComponent("Zombie Boss", x(-0.4f, 0.65f)))
        // The scenario and the movement AI below are each given their own XYDistance(7, 4) target;
        // change both together to keep them matching.
        add(BossScenarioComponent(TargetType.XYDistance(x(7f, 4f)), "BLaRrrGghH!!.. ?", 0, this))
        add(LinearMoveAIComponent(TargetType.XYDistance(x(7f, 4f)), 2f))
        add(ShadowComponent(0.2f))
        // Drops use SimpleLootSystem(10f, 10f, 10) over bigTable, against (0f, 0f, 3) over
        // simpleDropTable for ZombieEntity.
        add(LootTableComponent(LootTable(
            SimpleLootSystem(10f, 10f, 10),
            bigTable
        )))

        // AttackPlayerComponent gets 4f and 0.2f here, versus 3f and 1.0f for ZombieEntity and
        // 0.7f and 1.0f for SpeedyDumbZombie.
        add(AttackPlayerComponent(4f, 0.2f))
        add(AttackTypeComponent(AttackType.PoisonCloud(3f)))


        // Animation Component
        val animationSet: AnimationSet = try {
            // This lookup runs after the body and other components are attached, so a failure here
            // leaves them on an entity that no caller receives.
            am.assets[Asset.AnimationSet.zombie] as AnimationSet
        } catch (e: Exception) {
            Log.critical("AssetRef ${Asset.AnimationSet.zombie} not loaded")
            throw e
        }
        val combinedAnimationSet = animationSet.generate()
        val behaviour: BehaviourStateChange = ZombieBehaviour(this)
        val zombieDynamicAnimation = DynamicAnimation(combinedAnimationSet, behaviour)
        // A scale of 1.4, over twice the 0.6 of ZombieEntity.
        val spriteSize = 1.4f
        val zombieAnimationScale = x(spriteSize, spriteSize)
        add(DynamicAnimationComponent(zombieDynamicAnimation, zombieAnimationScale))
    }
}
