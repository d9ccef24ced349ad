/*
 * Builds the standard zombie entity, attaching all components in init. Unlike the other two
 * enemies, it uses PathfindingAIComponent instead of linear movement. It also rolls three random
 * defensive-modifier conditions once at construction, so zombies spawned together can differ in
 * debris texture and in which conditions came out true. Its 90 health sits between the exploder's
 * 25 and the boss's 400.
 */
package org.dalrato.kgame.engine.ecs.core.entity.enemy

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import kotlin.random.Random
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.input.DynamicAnimation
import org.dalrato.kgame.engine.input.ZombieBehaviour
import org.dalrato.kgame.engine.ecs.attack.component.AttackPlayerComponent
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import org.dalrato.kgame.engine.ecs.attack.component.AttackTypeComponent
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.PathfindingAIComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.DebrisComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.LootTableComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.item.LootTable
import org.dalrato.kgame.engine.item.SimpleLootSystem
import org.dalrato.kgame.engine.item.simpleDropTable
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.modifier.addModifierIf
import org.dalrato.kgame.engine.values.Asset

class ZombieEntity(
    world: World,
    startPos: Vector2
) : Entity() {

    /**
     * Asset manager from globals; the debris texture and the animation set are fetched through it
     * in init, so both must be available before construction.
     */
    private val am = globals.assetManager
    init {
        add(MonsterComponent())
        // List.random() picks one of four debris textures per instance. Textures 03 and 04 are
        // also in the exploder's list.
        add(DebrisComponent(listOf(
            Asset.Texture.zombieDebris01,
            Asset.Texture.zombieDebris02,
            Asset.Texture.zombieDebris03,
            Asset.Texture.zombieDebris04,
        ).random().let {
            am.get<TextureRegion>(it)
        }))
        add(DynamicBodyComponent(world, this, x(0.3f, 0.4f), startPos, CollisionGroup.MONSTER))
        add(PositionComponent(startPos))
        add(VelocityComponent(x(0f, 0f)))
        add(HealthComponent(90f))
        add(HealthBarComponent(x(0.4f, 0.08f), x(-0.2f, 0.5f)))
        add(TextLabelComponent("Zombie", x(-0.2f, 0.45f), Color.LIGHT_GRAY))
        // The first argument is the Pair (20, 20), built with Kotlin's infix to, and the second is
        // null. The remaining 0.3f, 1f and 0 are passed positionally.
        add(PathfindingAIComponent(20 to 20, null, 0.3f, 1f, 0))
        // Shadow opacity is 0.5, against 0.2 for the other two enemies, and this is the only one
        // that also sets scale and offset.
        add(ShadowComponent(scale = 0.2f, offset = x(0.08f, 0f), opacity = 0.5f))
        // Loot settings are quantity 0.5, rarity 0 and maxLoot 3, against the boss's 10 for each,
        // drawn from the same simpleDropTable.
        add(
            LootTableComponent(
                lootTable = LootTable(
                    lootSystem = SimpleLootSystem(
                        quantity = 0.5f,
                        rarity = 0f,
                        maxLoot = 3,
                    ),
                    table = simpleDropTable,
                ),
            ),
        )
        add(AttackPlayerComponent(3f, 1f))
        // FireAttack is passed without arguments, unlike SelfExplode and PoisonCloud.
        add(AttackTypeComponent(AttackType.FireAttack))
        // Starts from an empty list and chains three independent rolls. Random.nextFloat() returns
        // a value in [0, 1), so the first two conditions are true about 20% of the time and the
        // third about 10%. For example, rolls of 0.85, 0.3 and 0.95 make the Block and
        // DamageReduction conditions true and the Dodge one false. The rolls happen once per
        // entity, in init.
        add(ModifiersComponent(modifiers = emptyList<Modifier>()
            .addModifierIf(Random.nextFloat() > 0.8f, Modifier.Defense.Block(0.4f))
            .addModifierIf(Random.nextFloat() > 0.8f, Modifier.Defense.Dodge(0.4f))
            .addModifierIf(Random.nextFloat() > 0.9f, Modifier.Defense.DamageReduction(0.5f))
        ))
        // Same zombie animation set, generated per entity with a ZombieBehaviour bound to this
        // zombie. The size x(0.6f, 0.6f) lies between the exploder's 0.3f and the boss's 1.4f.
        add(
            DynamicAnimationComponent(
                dynamicAnimation = am.get<AnimationSet>(Asset.AnimationSet.zombie).generate()
                    .let { DynamicAnimation(it, ZombieBehaviour(this)) },
                size = x(0.6f, 0.6f),
            )
        )
    }
}
