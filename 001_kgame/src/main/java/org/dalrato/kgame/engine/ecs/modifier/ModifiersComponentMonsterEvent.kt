/*
 * Ashley entity listener that, when an entity carrying modifiers, a monster and a dynamic body is
 * added, passes its max health through the modifiers' hp and attaches an orange label listing
 * their short names. The health component is optional, and entities with no modifiers are left
 * untouched.
 */
package org.dalrato.kgame.engine.ecs.modifier

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntityListener
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.core.component.draw.MonsterStatsLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.hp
import org.dalrato.kgame.engine.util.getOrNull
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.values.Asset

class ModifiersComponentMonsterEvent : EntityListener {

    private val am: AssetManager = globals.assetManager
    /**
     * Fetched once at construction and reused to measure every label.
     */
    private val font: BitmapFont = am.get(Asset.Font.retron14)

    override fun entityAdded(entity: Entity) {
        val modifiers = entity.getOrNull<ModifiersComponent>() ?: return
        val monster = entity.getOrNull<MonsterComponent>() ?: return
        val monsterSize = entity.getOrNull<DynamicBodyComponent>() ?: return
        val health = entity.getOrNull<HealthComponent>()

        if (modifiers.modifiers.isEmpty())
            return

        if (health != null) {
            health.maxHealth = modifiers.all().hp(health.maxHealth)
            // Current health is reset to the new maximum so the monster starts at full health.
            health.currentHealth = health.maxHealth
        }

        val monsterOffset = monsterSize.size.copy().scl(0.5f)

        // toSet drops repeated short names, so two identical modifiers show once, joined by the
        // default ", " separator.
        val modifierNames = modifiers.modifiers.map { it.shortName }.toSet().joinToString { it }
        // Half the text width, used to center the label.
        val fontW = font.sizeX(modifierNames) / 2f
        // Center the label horizontally over the monster, slightly below its origin
        val offset = monsterOffset.x.x(0f).minus((fontW + 0.05f).x(-0.32f))
        val color = Color.ORANGE

        entity.add(MonsterStatsLabelComponent(
            modifierNames,
            offset,
            color
        ))
    }
    /**
     * Nothing is undone when an entity leaves.
     */
    override fun entityRemoved(entity: Entity) {}
}
