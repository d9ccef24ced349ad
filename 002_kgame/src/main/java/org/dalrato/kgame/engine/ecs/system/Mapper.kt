/*
 * Gathers one Ashley ComponentMapper per component class into a single shared object, so systems
 * fetch components from an entity through a ready-made mapper instead of resolving the class on
 * every call. Each mapper comes from ComponentMapper.getFor, which resolves the class to Ashley's
 * global ComponentType index once. A later get(entity) reads that index and returns null when the
 * entity lacks the component, while has(entity) tests for presence without fetching. The nested
 * LevelSelect object keeps the level-selection mappers apart from the gameplay ones.
 */
package org.dalrato.kgame.engine.ecs.system

import com.badlogic.ashley.core.ComponentMapper
import org.dalrato.kgame.engine.ecs.component.DelayAddComponent
import org.dalrato.kgame.engine.ecs.component.DelayAddEntityComponent
import org.dalrato.kgame.engine.ecs.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.component.PauseGameComponent
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.component.ai.PathfindingAIComponent
import org.dalrato.kgame.engine.ecs.component.attack.AttackPlayerComponent
import org.dalrato.kgame.engine.ecs.component.attack.AttackTypeComponent
import org.dalrato.kgame.engine.ecs.component.attack.DamageComponent
import org.dalrato.kgame.engine.ecs.component.attack.PlayerAttackComponent
import org.dalrato.kgame.engine.ecs.component.camera.CameraEffectComponent
import org.dalrato.kgame.engine.ecs.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.component.draw.MonsterStatsLabelComponent
import org.dalrato.kgame.engine.ecs.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.component.draw.ShapeCircleGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.ShapeGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.component.loot.AutoPickupLootComponent
import org.dalrato.kgame.engine.ecs.component.loot.ItemComponent
import org.dalrato.kgame.engine.ecs.component.loot.LootTableComponent
import org.dalrato.kgame.engine.ecs.component.loot.PickableLootComponent
import org.dalrato.kgame.engine.ecs.component.loot.SpawnedItemComponent
import org.dalrato.kgame.engine.ecs.component.physics.CollisionComponent
import org.dalrato.kgame.engine.ecs.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.SensorCollisionComponent
import org.dalrato.kgame.engine.ecs.component.physics.StaticBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.component.scenario.BossScenarioComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.component.ui.UiTextComponent
import org.dalrato.kgame.engine.ecs.entity.levelselect.SelectedLevelComponent

/**
 * As a Kotlin object, every mapper below is built together on first access to Mapper, through JVM
 * class initialization. Because Ashley's ComponentType indices are global rather than tied to an
 * Engine, one mapper serves entities from any engine instance.
 */
object Mapper {
    /**
     * These three mappers are told apart only by exact class, since Ashley keys ComponentType by
     * the class itself and not by its supertypes. An entity's body kind is therefore found by
     * checking which of staticBody, dynamicBody or sensorBody reports the component through has.
     */
    val staticBody = ComponentMapper.getFor(StaticBodyComponent::class.java)
    val dynamicBody = ComponentMapper.getFor(DynamicBodyComponent::class.java)
    val sensorBody = ComponentMapper.getFor(SensorBodyComponent::class.java)
    val position = ComponentMapper.getFor(PositionComponent::class.java)
    val velocity = ComponentMapper.getFor(VelocityComponent::class.java)
    val collision = ComponentMapper.getFor(CollisionComponent::class.java)
    /**
     * sensorCollision maps a different class from collision, so a component stored under one is
     * never returned by the other.
     */
    val sensorCollision = ComponentMapper.getFor(SensorCollisionComponent::class.java)
    val spriteGfx = ComponentMapper.getFor(SpriteGfxComponent::class.java)
    val shapeGfx = ComponentMapper.getFor(ShapeGfxComponent::class.java)
    /**
     * ShapeCircleGfxComponent is its own class, separate from ShapeGfxComponent, so has on
     * circleShapeGfx tells nothing about shapeGfx and both must be checked when either kind of
     * shape may be present.
     */
    val circleShapeGfx = ComponentMapper.getFor(ShapeCircleGfxComponent::class.java)
    val dynamicAnimation = ComponentMapper.getFor(DynamicAnimationComponent::class.java)
    val fixedDuration = ComponentMapper.getFor(FixedDurationComponent::class.java)
    val animationGfx = ComponentMapper.getFor(AnimationGfxComponent::class.java)
    val pathfindingAI = ComponentMapper.getFor(PathfindingAIComponent::class.java)
    val healthBar = ComponentMapper.getFor(HealthBarComponent::class.java)
    val health = ComponentMapper.getFor(HealthComponent::class.java)
    val textLabel = ComponentMapper.getFor(TextLabelComponent::class.java)
    val statsLabel = ComponentMapper.getFor(MonsterStatsLabelComponent::class.java)
    val damage = ComponentMapper.getFor(DamageComponent::class.java)
    val cameraEffect = ComponentMapper.getFor(CameraEffectComponent::class.java)
    val cameraFollow = ComponentMapper.getFor(CameraFollowComponent::class.java)
    val linearMoveAI = ComponentMapper.getFor(LinearMoveAIComponent::class.java)
    val bossScenarioComponent = ComponentMapper.getFor(BossScenarioComponent::class.java)
    val pauseGame = ComponentMapper.getFor(PauseGameComponent::class.java)
    /**
     * delayAddEntity and delayAdd map two unrelated classes, so a lookup through one mapper never
     * sees components stored under the other.
     */
    val delayAddEntity = ComponentMapper.getFor(DelayAddEntityComponent::class.java)
    val delayAdd = ComponentMapper.getFor(DelayAddComponent::class.java)
    val shadow = ComponentMapper.getFor(ShadowComponent::class.java)
    val autoPickupLoot = ComponentMapper.getFor(AutoPickupLootComponent::class.java)
    val pickableLoot = ComponentMapper.getFor(PickableLootComponent::class.java)
    val lootTable = ComponentMapper.getFor(LootTableComponent::class.java)
    val inventory = ComponentMapper.getFor(InventoryComponent::class.java)
    val item = ComponentMapper.getFor(ItemComponent::class.java)
    val spawnedItem = ComponentMapper.getFor(SpawnedItemComponent::class.java)
    val attackPlayer = ComponentMapper.getFor(AttackPlayerComponent::class.java)
    val attackType = ComponentMapper.getFor(AttackTypeComponent::class.java)
    val playerAttack = ComponentMapper.getFor(PlayerAttackComponent::class.java)
    val uiText = ComponentMapper.getFor(UiTextComponent::class.java)


    /**
     * As a separate nested object, LevelSelect initializes on its own first access rather than
     * together with the mappers above. Code that uses only gameplay mappers therefore never builds
     * these two.
     */
    object LevelSelect {
        val gameLevel = ComponentMapper.getFor(GameLevelComponent::class.java)
        // SelectedLevelComponent is imported from the entity.levelselect package rather than the
        // component package. The mapper is keyed only by the class object, so where the class
        // lives does not change how lookups behave.
        val selectLevel = ComponentMapper.getFor(SelectedLevelComponent::class.java)
    }

}
