/*
 * Draws a graphic for every entity that has both a UI graphic and a position, using the shared UI
 * sprite batch. The entity list is fetched once when the system joins the engine, and Ashley keeps
 * it current. So update only walks it inside a single begin and end pair.
 */
package org.dalrato.kgame.engine.ecs.core.system.ui

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ui.UiGfxComponent
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.get

class DrawUiGfxSystem : EntitySystem() {

    private val sb: SpriteBatch = globals.drawUi.spriteBatch

    private lateinit var gfx: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        gfx = engine.getEntitiesFor(Family.all(UiGfxComponent::class.java, PositionComponent::class.java).get())
    }

    override fun update(delta: Float) {
        // Every draw below must happen between begin and end on this batch, or the batch rejects
        // it.
        sb.begin()
        for (entity in gfx) {
            val gfxCtx = entity.get<UiGfxComponent>()
            val positionCtx = entity.get<PositionComponent>()
            sb.draw(gfxCtx.gfx, positionCtx.pos.dw(), gfxCtx.size.dw())
        }
        sb.end()
    }

}
