/*
 * A piece of equipment with a slot, a graphic and modifiers. Its default name is built from the
 * slot's name, and textSizes measures the name against each modifier description.
 */
package org.dalrato.kgame.engine.item

import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.modifier.ItemModifiers
import org.dalrato.kgame.engine.modifier.Modifier

data class Equipment(
        override val gfx: TextureRegion,
        val slot: EquipmentSlot,
        val modifiers: ItemModifiers,
        val name: String = modifiers.name(slot.slotName)
) : Item {

    /**
     * Flattened once, when the object is constructed.
     */
    val mods: List<Modifier> = modifiers.modifiers.map { it.modifier }

    fun textSizes(headerFont: BitmapFont, modFont: BitmapFont): DrawTextInfo =
            textSizeInfo(headerFont, modFont, name, mods.map { it.description })

    /**
     * Sizes used to lay out the name and modifier lines.
     */
    data class DrawTextInfo(
            val nameSize: Vector2,
            val maxModSize: Vector2,
            val maxSize: Vector2
    )
}
