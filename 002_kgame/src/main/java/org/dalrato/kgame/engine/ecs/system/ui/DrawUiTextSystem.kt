/*
 * Draws the text of every entity with a UiTextComponent on the shared UI sprite batch each frame;
 * the entity list is fetched in addedToEngine and Ashley keeps it live, so update must run after
 * that.
 */
package org.dalrato.kgame.engine.ecs.system.ui

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.ecs.component.ui.UiTextComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

class DrawUiTextSystem : EntitySystem() {

    private val spriteBatch = globals.drawUi.spriteBatch
    private lateinit var uiTexts: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        uiTexts = engine.getEntitiesFor(
                Family.all(
                        UiTextComponent::class.java
                ).get()
        )
    }

    override fun update(deltaTime: Float) {
        spriteBatch.begin()
        uiTexts.forEach { entity ->
            val text = Mapper.uiText.get(entity)
            val pos = text.position
            val (x, y) = pos
            // Set for each entity, since the font keeps whatever color it was last given.
            text.font.color = text.color
            // Positions are scaled by 120, so a text at (2, 1) is drawn at (240, 120).
            text.font.draw(spriteBatch, text.text, x * 120f, y * 120f) // hardcoded scaling
        }
        spriteBatch.end()
    }
}
