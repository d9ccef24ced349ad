/*
 * Gathers one Ashley ComponentMapper per component type into singleton objects, so systems share a
 * single mapper instead of building one for each lookup. Each mapper is built by
 * ComponentMapper.getFor when its enclosing object is first touched. Its get on an entity returns
 * null if that entity lacks the component, so callers must handle a missing value. The nested Gfx
 * object keeps the drawing mappers apart.
 */
package org.dalrato.kgame.engine.ecs.system

import com.badlogic.ashley.core.ComponentMapper
import org.dalrato.kgame.engine.ecs.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.component.attack.DamageComponent
import org.dalrato.kgame.engine.ecs.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.component.enemy.ArrowMarkerComponent
import org.dalrato.kgame.engine.ecs.component.enemy.DebrisComponent
import org.dalrato.kgame.engine.ecs.component.enemy.ModifiersComponent
import org.dalrato.kgame.engine.ecs.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthComponent

object MapperNullable {

    /**
     * getFor resolves the component's ComponentType index once, and later get calls use that index
     * to look into the entity's components directly.
     */
    val velocity: ComponentMapper<VelocityComponent> = ComponentMapper.getFor(VelocityComponent::class.java)

    val linearMoveAI: ComponentMapper<LinearMoveAIComponent> = ComponentMapper.getFor(LinearMoveAIComponent::class.java)

    val health: ComponentMapper<HealthComponent> = ComponentMapper.getFor(HealthComponent::class.java)

    val damage: ComponentMapper<DamageComponent> = ComponentMapper.getFor(DamageComponent::class.java)

    val arrowMarker: ComponentMapper<ArrowMarkerComponent> = ComponentMapper.getFor(ArrowMarkerComponent::class.java)

    val modifiers: ComponentMapper<ModifiersComponent> = ComponentMapper.getFor(ModifiersComponent::class.java)

    val monster: ComponentMapper<MonsterComponent> = ComponentMapper.getFor(MonsterComponent::class.java)


    val debris: ComponentMapper<DebrisComponent> = ComponentMapper.getFor(DebrisComponent::class.java)


    val player: ComponentMapper<PlayerCharacterComponent> = ComponentMapper.getFor(PlayerCharacterComponent::class.java)

    /**
     * A nested object is initialised on its own, so these three mappers are only created when code
     * first refers to Gfx, not along with the outer object.
     */
    object Gfx {
        val animationGfx: ComponentMapper<AnimationGfxComponent> =
            ComponentMapper.getFor(AnimationGfxComponent::class.java)

        val dynamicAnimation: ComponentMapper<DynamicAnimationComponent> =
            ComponentMapper.getFor(DynamicAnimationComponent::class.java)

        val spriteGfx: ComponentMapper<SpriteGfxComponent> = ComponentMapper.getFor(SpriteGfxComponent::class.java)
    }

}
