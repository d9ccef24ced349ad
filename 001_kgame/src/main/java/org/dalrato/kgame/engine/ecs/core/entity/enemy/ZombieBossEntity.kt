/*
 * Builds the zombie boss as an Ashley entity whose components are all attached in init: a larger
 * body, 400 health, a red following light, a loot table and a boss scenario. The scenario trigger
 * and the LinearMoveAIComponent both use TargetType.XYDistance(x(7f, 4f)). Changing one without
 * the other makes the point at which the scenario fires differ from the point at which movement
 * targeting applies.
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
import org.dalrato.kgame.engine.ecs.core.component.draw.LightFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.DebrisComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.LootTableComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.scenario.BossScenarioComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.item.LootTable
import org.dalrato.kgame.engine.item.SimpleLootSystem
import org.dalrato.kgame.engine.item.simpleDropTable
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset

class ZombieBossEntity(
    world: World,
    startPos: Vector2
) : Entity() {

    /**
     * Asset manager from globals, used during init for the debris texture and the zombie animation
     * set; those assets must be available before construction.
     */
    private val am = globals.assetManager
    init {
        add(MonsterComponent())
        // Picks one of two debris textures with List.random() at construction. This set does not
        // overlap the debris choices of the other two zombie types.
        add(DebrisComponent(listOf(
            Asset.Texture.zombieDebris07,
            Asset.Texture.zombieDebris08,
        ).random().let {
            am.get<TextureRegion>(it)
        }))
        // Fully opaque pure red light (RGBA 1, 0, 0, 1) with 10 rays and distance 2f. Among these
        // enemies, only the boss gets a LightFollowComponent.
        add(
            LightFollowComponent(
                rays = 10,
                color = Color(1f, 0f, 0f, 1f),
                distance = 2f,
            ),
        )
        // The body gets this entity and the same startPos object as PositionComponent. Its values
        // are larger than the 0.3f, 0.4f used by the other two zombies.
        add(DynamicBodyComponent(world, this, x(0.7f, 1f), startPos, CollisionGroup.MONSTER))
        add(PositionComponent(startPos))
        add(VelocityComponent(x(0f, 0f)))
        // 400 health is sixteen times the exploder's 25 and about 4.4 times the normal zombie's
        // 90.
        add(HealthComponent(400f))
        add(HealthBarComponent(x(0.8f, 0.1f), x(-0.4f, 0.7f)))
        // No color argument is passed here, unlike the other two labels, which pass
        // Color.LIGHT_GRAY.
        add(TextLabelComponent("Zombie Boss", x(-0.4f, 0.65f)))
        // target = this points the scenario back at the boss entity that owns it.
        add(
            BossScenarioComponent(
                trigger = TargetType.XYDistance(x(7f, 4f)),
                text = "BLaRrrGghH!!.. ?",
                target = this,
            ),
        )
        add(
            LinearMoveAIComponent(
                maxSpeed = 2f,
                targetType = TargetType.XYDistance(x(7f, 4f)),
            ),
        )
        add(ShadowComponent(opacity = 0.2f))
        // Uses the shared simpleDropTable with quantity 10, rarity 10 and maxLoot 10. The normal
        // zombie uses the same table with 0.5, 0 and 3.
        add(
            LootTableComponent(
                lootTable = LootTable(
                    lootSystem = SimpleLootSystem(
                        quantity = 10f,
                        rarity = 10f,
                        maxLoot = 10,
                    ),
                    table = simpleDropTable,
                ),
            ),
        )
        // Attack values 4f and 0.2f, paired with a PoisonCloud(3f) attack type that only the boss
        // uses among these enemies.
        add(AttackPlayerComponent(4f, 0.2f))
        add(AttackTypeComponent(AttackType.PoisonCloud(3f)))
        // Uses the same zombie animation set as the other enemies, with its own generate() call
        // and a ZombieBehaviour bound to the boss, at size x(1.4f, 1.4f).
        add(
            DynamicAnimationComponent(
                dynamicAnimation = am.get<AnimationSet>(Asset.AnimationSet.zombie).generate()
                    .let { DynamicAnimation(it, ZombieBehaviour(this)) },
                size = x(1.4f, 1.4f),
            )
        )
    }
}
