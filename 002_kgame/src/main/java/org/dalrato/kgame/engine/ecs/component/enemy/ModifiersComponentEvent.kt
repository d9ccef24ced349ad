/*
 * Entity listener that adjusts an entity's health when the entity is added with modifiers. For
 * monsters, it also attaches an orange "Healthy" stats label centred horizontally on the
 * configured offset. The font is fetched from the global asset manager when the listener is
 * constructed, so that asset must already be loaded. Removing an entity does nothing.
 */
package org.dalrato.kgame.engine.ecs.component.enemy

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntityListener
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.draw.MonsterStatsLabelComponent
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.modifier.ModifierEngine
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.values.Asset

class ModifiersComponentEvent : EntityListener {
    private val am = globals.assetManager
    private val font: BitmapFont = am[Asset.Font.retron14]

    override fun entityAdded(entity: Entity) {
        val m = MapperNullable.modifiers.get(entity)
        val modifiers = m?.modifiers
        val offset = m?.textOffset

        // Entities without the component, or with an empty modifier list, are left untouched.
        if (modifiers == null || offset == null || modifiers.isEmpty()) return

        MapperNullable.health.get(entity)?.let { health ->
            val newMaxHealth = ModifierEngine.hp(modifiers, health.maxHealth)
            // Damage already taken is kept: max 10 and current 7 with a new max of 15 gives
            // current 12.
            val hpLost = health.maxHealth - health.currentHealth
            health.currentHealth = newMaxHealth - hpLost
            health.maxHealth = newMaxHealth
        }

        MapperNullable.monster.get(entity)?.let {
            val text = "Healthy"
            val textOffset = (offset - x(0.5f * sizeX(font, text), 0f))
            entity.add(MonsterStatsLabelComponent(
                    text = text,
                    textOffset,
                    color = Color.ORANGE,
            ))
        }
    }

    override fun entityRemoved(entity: Entity) {}

}
