/*
 * Builds the regular zombie entity entirely in its initializer. It attaches a marker, one of four
 * debris textures, a physics body and position at startPos, 90 health with a bar, a label,
 * pathfinding AI, an offset shadow, a small loot table and a fire attack. Unlike the other two
 * enemy entities it moves with PathfindingAIComponent rather than LinearMoveAIComponent. Both
 * asset lookups log and rethrow on a missing or mistyped entry, so the constructor either finishes
 * with every component or throws.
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
import org.dalrato.kgame.engine.ecs.component.ai.PathfindingAIComponent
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
import org.dalrato.kgame.engine.ecs.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.system.physics.CollisionGroup
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.item.LootTable
import org.dalrato.kgame.engine.item.SimpleLootSystem
import org.dalrato.kgame.engine.item.simpleDropTable
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class ZombieEntity(world: World, startPos: Vector2) : Entity() {
    private val am: AssetManager = globals.assetManager

    init {
        add(MonsterComponent())
        // Debris 03 and 04 are also in SpeedyDumbZombie's pool, so the debris texture alone does
        // not tell the two apart.
        val debrisAsset = listOf(
            Asset.Texture.zombieDebris01,
            Asset.Texture.zombieDebris02,
            Asset.Texture.zombieDebris03,
            Asset.Texture.zombieDebris04,
        ).random()
        // A missing or wrongly typed entry makes the cast throw; it is logged and rethrown, and
        // construction stops before any physics component exists.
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

        // 90 health sits between SpeedyDumbZombie's 25 and the boss's 1200.
        add(HealthComponent(90f))
        add(HealthBarComponent(x(0.4f, 0.08f), x(-0.2f, 0.5f)))

        add(TextLabelComponent("Zombie", x(-0.2f, 0.45f), Color.LIGHT_GRAY))
        // This is the only enemy here with pathfinding; it receives the pair (20, 20), a null
        // second argument, then 0.3f, 1.0f and 0.
        add(PathfindingAIComponent(Pair(20, 20), null, 0.3f, 1.0f, 0))
        // This is the only shadow here given an extra pair and a named offset of 0.5f; the other
        // enemies pass just 0.2f.
        add(ShadowComponent(0.2f, x(0.08f, 0.0f), offset = 0.5f))
        // SimpleLootSystem gets 0f, 0f and 3 here, versus 10f, 10f and 10 over bigTable for the
        // boss.
        add(LootTableComponent(LootTable(SimpleLootSystem(0f, 0f, 3), simpleDropTable)))

        add(AttackPlayerComponent(3f, 1.0f))

        // FireAttack is passed as is, while the other two enemies build their attack type with a
        // numeric argument.
        add(AttackTypeComponent(AttackType.FireAttack))


        // Animation Component
        val animationSet: AnimationSet = try {
            // This is the same shared zombie animation set as the other enemies; generate() runs
            // once per instance, and only the scale below differs.
            am.assets[Asset.AnimationSet.zombie] as AnimationSet
        } catch (e: Exception) {
            Log.critical("AssetRef ${Asset.AnimationSet.zombie} not loaded")
            throw e
        }
        val combinedAnimationSet = animationSet.generate()
        // ZombieBehaviour gets this entity with every earlier component already attached.
        val behaviour: BehaviourStateChange = ZombieBehaviour(this)
        val zombieDynamicAnimation = DynamicAnimation(combinedAnimationSet, behaviour)
        val spriteSize = 0.6f
        val zombieAnimationScale = x(spriteSize, spriteSize)
        add(DynamicAnimationComponent(zombieDynamicAnimation, zombieAnimationScale))
    }
}
