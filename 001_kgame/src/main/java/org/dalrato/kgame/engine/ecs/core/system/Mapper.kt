/*
 * Holds one shared Ashley ComponentMapper per component class, so systems can read an entity's
 * components through an indexed lookup instead of searching its component list by class. Kotlin
 * builds every mapper in Mapper the first time the object is touched, running the getFor calls
 * from top to bottom. The nested LevelSelect object is a separate singleton, and its two mappers
 * are built only when LevelSelect itself is first touched. Callers use a mapper's get(entity),
 * which returns null when the entity lacks that component, or has(entity) to test first.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.ComponentMapper
import org.dalrato.kgame.engine.ecs.attack.component.AttackPlayerComponent
import org.dalrato.kgame.engine.ecs.attack.component.AttackTypeComponent
import org.dalrato.kgame.engine.ecs.attack.component.PlayerAttackComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.DamageComponent
import org.dalrato.kgame.engine.ecs.collision.component.CollisionComponent
import org.dalrato.kgame.engine.ecs.collision.component.SensorCollisionComponent
import org.dalrato.kgame.engine.ecs.core.component.DelayAddComponent
import org.dalrato.kgame.engine.ecs.core.component.DelayAddEntityComponent
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.PauseGameComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.PathfindingAIComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.PatrollingAIComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraEffectComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.MonsterStatsLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShapeCircleGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShapeGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.AutoPickupLootComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.LootTableComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.PickableLootComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.SpawnedItemComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.StaticBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.component.scenario.BossScenarioComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.component.ui.UiTextComponent
import org.dalrato.kgame.engine.ecs.core.entity.levelselect.SelectedLevelComponent

/**
 * Each getFor call asks Ashley for the ComponentType of a class, and a class seen for the first
 * time gets the next free type index. These initializers run in declaration order, so any class
 * not requested elsewhere before Mapper loads gets its index in the order listed here; raw type
 * indices should therefore not be stored across runs. A mapper holds only its component type, so
 * one instance can be shared by every system. Adding a component means adding one val and its
 * import.
 */
object Mapper {
    /**
     * The three body mappers read three separate classes, and nothing here makes them exclusive. A
     * system that expects one body kind should call has on each one rather than assume the entity
     * carries only that kind.
     */
    val staticBody: ComponentMapper<StaticBodyComponent> = ComponentMapper.getFor(StaticBodyComponent::class.java)
    val dynamicBody: ComponentMapper<DynamicBodyComponent> = ComponentMapper.getFor(DynamicBodyComponent::class.java)
    val sensorBody: ComponentMapper<SensorBodyComponent> = ComponentMapper.getFor(SensorBodyComponent::class.java)
    val position: ComponentMapper<PositionComponent> = ComponentMapper.getFor(PositionComponent::class.java)
    val velocity: ComponentMapper<VelocityComponent> = ComponentMapper.getFor(VelocityComponent::class.java)
    /**
     * collision and sensorCollision map two distinct classes. A has check on one says nothing
     * about the other.
     */
    val collision: ComponentMapper<CollisionComponent> = ComponentMapper.getFor(CollisionComponent::class.java)
    val sensorCollision: ComponentMapper<SensorCollisionComponent> = ComponentMapper.getFor(SensorCollisionComponent::class.java)
    val spriteGfx: ComponentMapper<SpriteGfxComponent> = ComponentMapper.getFor(SpriteGfxComponent::class.java)
    val shapeGfx: ComponentMapper<ShapeGfxComponent> = ComponentMapper.getFor(ShapeGfxComponent::class.java)
    /**
     * The property name puts circle first, while the class is ShapeCircleGfxComponent. Search by
     * the class name when looking for its users.
     */
    val circleShapeGfx: ComponentMapper<ShapeCircleGfxComponent> = ComponentMapper.getFor(ShapeCircleGfxComponent::class.java)
    val dynamicAnimation: ComponentMapper<DynamicAnimationComponent> = ComponentMapper.getFor(DynamicAnimationComponent::class.java)
    val fixedDuration: ComponentMapper<FixedDurationComponent> = ComponentMapper.getFor(FixedDurationComponent::class.java)
    val animationGfx: ComponentMapper<AnimationGfxComponent> = ComponentMapper.getFor(AnimationGfxComponent::class.java)
    val pathfindingAI: ComponentMapper<PathfindingAIComponent> = ComponentMapper.getFor(PathfindingAIComponent::class.java)
    val healthBar: ComponentMapper<HealthBarComponent> = ComponentMapper.getFor(HealthBarComponent::class.java)
    val health: ComponentMapper<HealthComponent> = ComponentMapper.getFor(HealthComponent::class.java)
    val textLabel: ComponentMapper<TextLabelComponent> = ComponentMapper.getFor(TextLabelComponent::class.java)
    /**
     * statsLabel reads MonsterStatsLabelComponent, not a class named after the property.
     */
    val statsLabel: ComponentMapper<MonsterStatsLabelComponent> = ComponentMapper.getFor(MonsterStatsLabelComponent::class.java)
    val damage: ComponentMapper<DamageComponent> = ComponentMapper.getFor(DamageComponent::class.java)
    val cameraEffect: ComponentMapper<CameraEffectComponent> = ComponentMapper.getFor(CameraEffectComponent::class.java)
    val cameraFollow: ComponentMapper<CameraFollowComponent> = ComponentMapper.getFor(CameraFollowComponent::class.java)
    val linearMoveAI: ComponentMapper<LinearMoveAIComponent> = ComponentMapper.getFor(LinearMoveAIComponent::class.java)
    /**
     * Unlike the other properties, this one keeps the Component suffix, so call sites write
     * Mapper.bossScenarioComponent.
     */
    val bossScenarioComponent: ComponentMapper<BossScenarioComponent> = ComponentMapper.getFor(BossScenarioComponent::class.java)
    val pauseGame: ComponentMapper<PauseGameComponent> = ComponentMapper.getFor(PauseGameComponent::class.java)
    /**
     * delayAddEntity and delayAdd map two different classes, DelayAddEntityComponent and
     * DelayAddComponent. Calling get with the wrong one returns null for an entity that only has
     * the other, rather than failing.
     */
    val delayAddEntity: ComponentMapper<DelayAddEntityComponent> = ComponentMapper.getFor(DelayAddEntityComponent::class.java)
    val delayAdd: ComponentMapper<DelayAddComponent> = ComponentMapper.getFor(DelayAddComponent::class.java)
    val shadow: ComponentMapper<ShadowComponent> = ComponentMapper.getFor(ShadowComponent::class.java)
    val autoPickupLoot: ComponentMapper<AutoPickupLootComponent> = ComponentMapper.getFor(AutoPickupLootComponent::class.java)
    val pickableLoot: ComponentMapper<PickableLootComponent> = ComponentMapper.getFor(PickableLootComponent::class.java)
    val lootTable: ComponentMapper<LootTableComponent> = ComponentMapper.getFor(LootTableComponent::class.java)
    val inventory: ComponentMapper<InventoryComponent> = ComponentMapper.getFor(InventoryComponent::class.java)
    val spawnedItem: ComponentMapper<SpawnedItemComponent> = ComponentMapper.getFor(SpawnedItemComponent::class.java)
    /**
     * attackPlayer and playerAttack read different classes, AttackPlayerComponent and
     * PlayerAttackComponent. Mixing them up in a get fails to compile because the result types
     * differ, but a has check on the wrong one compiles and silently tests the other component.
     */
    val attackPlayer: ComponentMapper<AttackPlayerComponent> = ComponentMapper.getFor(AttackPlayerComponent::class.java)
    val attackType: ComponentMapper<AttackTypeComponent> = ComponentMapper.getFor(AttackTypeComponent::class.java)
    val playerAttack: ComponentMapper<PlayerAttackComponent> = ComponentMapper.getFor(PlayerAttackComponent::class.java)
    val uiText: ComponentMapper<UiTextComponent> = ComponentMapper.getFor(UiTextComponent::class.java)
    /**
     * lightFollow and lightStatic are separate classes, so an entity's light kind is decided by
     * which component it carries.
     */
    val lightFollow: ComponentMapper<LightFollowComponent> = ComponentMapper.getFor(LightFollowComponent::class.java)
    val lightStatic: ComponentMapper<LightStaticComponent> = ComponentMapper.getFor(LightStaticComponent::class.java)
    val patrollingAI: ComponentMapper<PatrollingAIComponent> = ComponentMapper.getFor(PatrollingAIComponent::class.java)

    /**
     * Callers reach these as Mapper.LevelSelect.gameLevel and Mapper.LevelSelect.selectLevel.
     * Loading Mapper alone does not run these two getFor calls.
     */
    object LevelSelect {
        val gameLevel: ComponentMapper<GameLevelComponent> = ComponentMapper.getFor(GameLevelComponent::class.java)
        // selectLevel maps SelectedLevelComponent, which is imported from the entity.levelselect
        // package rather than component.levelselect like GameLevelComponent.
        val selectLevel: ComponentMapper<SelectedLevelComponent> = ComponentMapper.getFor(SelectedLevelComponent::class.java)
    }
}
