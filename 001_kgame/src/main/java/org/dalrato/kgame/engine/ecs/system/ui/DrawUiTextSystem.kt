/*
 * Draws every entity that has a UiTextComponent with the shared UI sprite batch on each engine
 * update. addedToEngine caches the family's live entity list, and update walks it between one
 * begin and end pair, so a single batch covers all the texts.
 */
package org.dalrato.kgame.engine.ecs.system.ui

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.ui.UiTextComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

class DrawUiTextSystem(
) : EntitySystem() {

    private val spriteBatch: SpriteBatch = globals.drawUi.spriteBatch
    private lateinit var uiTexts: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        uiTexts = engine.getEntitiesFor(Family.all(UiTextComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        spriteBatch.begin()

        for (entity in uiTexts) {
            Mapper.uiText.get(entity).let { text ->
                val (x, y) = text.position
                // The font's color is set again before every draw, so one entity's color does not
                // carry over to the next text drawn with the same font object.
                text.font.color = text.color
                // Positions are in units of 120, so a text at (2, 1.5) is drawn at (240, 180) in
                // the batch's coordinates.
                text.font.draw(spriteBatch, text.text, x * 120f, y * 120f)
            }
        }
        spriteBatch.end()
    }
}
