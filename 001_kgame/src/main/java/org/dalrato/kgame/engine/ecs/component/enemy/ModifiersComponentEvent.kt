/*
 * Reacts to entities being added: when one carries a non-empty modifiers list and a text offset,
 * its health is rescaled and a label may be attached. The new maximum comes from ModifierEngine.hp
 * applied to the old maximum, and current health is shifted so the damage already taken stays the
 * same. Monster entities also get an orange "Healthy" label centered on the offset. Removal does
 * nothing.
 */
package org.dalrato.kgame.engine.ecs.component.enemy

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntityListener
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.getGlobals
import org.dalrato.kgame.engine.ecs.component.draw.MonsterStatsLabelComponent
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.ModifierEngine
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.values.Asset

class ModifiersComponentEvent: EntityListener {

    private val am = getGlobals().assetManager
    /**
     * The font is fetched once at construction, so it must already be loaded in the asset manager
     * when this listener is created.
     */
    private val font = am.get<BitmapFont>(Asset.Font.retron14)

    override fun entityAdded(entity: Entity) {
        val m = MapperNullable.modifiers.get(entity)
        val modifiers = m?.modifiers
        val textOffset = m?.textOffset
        // Nothing changes if the component is absent, has no offset, or has an empty list.
        if (modifiers == null || textOffset == null || modifiers.isEmpty()) return

        // apply effects, keeping the damage already taken
        MapperNullable.health.get(entity)?.let {
            val newHp = ModifierEngine.hp(modifiers, it.maxHealth)
            // Example: max 100, current 70, newHp 150 gives current 150 - 30 = 120.
            it.currentHealth = newHp - (it.maxHealth - it.currentHealth)
            it.maxHealth = newHp
        }

        // add label
        MapperNullable.monster.get(entity)?.let {
            val text = "Healthy"
            val xOffset = font.sizeX(text) / 2
            // Shifting left by half the rendered width centers the text horizontally on the
            // offset.
            val position = textOffset - (xOffset x 0f)

            entity.add(MonsterStatsLabelComponent(
                text = text,
                pos = position,
                color = Color.ORANGE,
            ))
        }
    }

    override fun entityRemoved(entity: Entity) {}
}
