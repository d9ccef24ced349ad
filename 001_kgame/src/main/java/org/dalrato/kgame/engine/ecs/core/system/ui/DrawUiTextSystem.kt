/*
 * Renders each entity's UI text, with that entity's own font and colour, into the shared UI sprite
 * batch once per update. The matching entities are gathered when the system is added to the
 * engine. That has to happen before update because the list is lateinit.
 */
package org.dalrato.kgame.engine.ecs.core.system.ui

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.ui.UiTextComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

class DrawUiTextSystem : EntitySystem() {

    private val spriteBatch: SpriteBatch = globals.drawUi.spriteBatch
    private lateinit var uiTexts: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        uiTexts = engine.getEntitiesFor(Family.all(UiTextComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        spriteBatch.begin()

        val uiTextIterator = uiTexts.iterator()
        while (uiTextIterator.hasNext()) {
            val entity = uiTextIterator.next()

            val ctx = Mapper.uiText[entity]
            // The position is scaled by 120 before drawing, so a position of (2, 3) lands at (240,
            // 360).
            val (x,y) = ctx.position

            // The colour is set on the font object itself and stays on it after this draw.
            ctx.font.color = ctx.color
            ctx.font.draw(spriteBatch, ctx.text, x * 120f, y * 120f)
        }
        spriteBatch.end()
    }

}
