/*
 * Holds one shared Ashley ComponentMapper per component type, so systems can fetch a component
 * from an entity by its type index instead of searching by class on every call. Each mapper is
 * created once, on first access to the object, and is then reused by every caller. A mapper's get
 * returns null when the entity lacks that component, so callers must handle the missing case or
 * check has first.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.ComponentMapper
import org.dalrato.kgame.engine.ecs.attack.component.skills.DamageComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.ArrowMarkerComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.DebrisComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent

object MapperNullable {
    /**
     * getFor resolves the component's type index from a registry that is global across engines, so
     * these mappers work on entities of any engine.
     */
    val velocity: ComponentMapper<VelocityComponent> = ComponentMapper.getFor(VelocityComponent::class.java)
    val linearMoveAI: ComponentMapper<LinearMoveAIComponent> = ComponentMapper.getFor(LinearMoveAIComponent::class.java)
    val health: ComponentMapper<HealthComponent> = ComponentMapper.getFor(HealthComponent::class.java)
    val damage: ComponentMapper<DamageComponent> = ComponentMapper.getFor(DamageComponent::class.java)
    val arrowMarker: ComponentMapper<ArrowMarkerComponent> = ComponentMapper.getFor(ArrowMarkerComponent::class.java)
    val monster: ComponentMapper<MonsterComponent> = ComponentMapper.getFor(MonsterComponent::class.java)
    val debris: ComponentMapper<DebrisComponent> = ComponentMapper.getFor(DebrisComponent::class.java)
    val player: ComponentMapper<PlayerCharacterComponent> = ComponentMapper.getFor(PlayerCharacterComponent::class.java)

    /**
     * Drawing-related mappers are grouped here; this nested object initializes on its own first
     * access, independently of the outer object.
     */
    object Gfx {
        val animationGfx: ComponentMapper<AnimationGfxComponent> = ComponentMapper.getFor(AnimationGfxComponent::class.java)
        val dynamicAnimation: ComponentMapper<DynamicAnimationComponent> = ComponentMapper.getFor(DynamicAnimationComponent::class.java)
        val spriteGfx: ComponentMapper<SpriteGfxComponent> = ComponentMapper.getFor(SpriteGfxComponent::class.java)
    }
}
