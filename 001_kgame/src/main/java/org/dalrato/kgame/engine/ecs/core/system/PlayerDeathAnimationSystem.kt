/*
 * Plays the death sequence from the moment the system is added to an engine. It slows the engine's
 * speed, zooms the game camera, opens the summary UI, prints a death message and draws that UI
 * every frame. Adding the system sets the speed to 0.2. Each update then lowers the speed by 0.1
 * per second down to 0.01, and lowers the zoom by 1 per second down to 0.3. The time field counts
 * seconds since the first update and controls when the UI opens and when the text appears.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.ui.ProceedToSummaryUI
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.middle
import org.dalrato.kgame.engine.values.Asset
import kotlin.math.max

class PlayerDeathAnimationSystem : EntitySystem() {
    private lateinit var players: ImmutableArray<Entity>

    private val sb = globals.drawUi.spriteBatch

    private val am = globals.assetManager

    /**
     * The font is fetched when the system is constructed, so the asset must already be loaded by
     * then.
     */
    private val font: BitmapFont = am.get(Asset.Font.jbb32)
    private var time = 0f

    private val ui = ProceedToSummaryUI()
    /**
     * Makes sure ui.open runs only once, on the first update after more than 0.02 seconds have
     * passed.
     */
    private var opened: Boolean = false

    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(
            Family.one(PlayerCharacterComponent::class.java).get(),
        )

        // This writes global engine configuration rather than state owned by this system, so
        // anything that reads the speed sees the slowdown.
        EngineConfig.Engine.speed = 0.2f
    }

    override fun update(deltaTime: Float) {
        time += deltaTime
        // Example: at speed 0.2 with a 0.5 s delta, the speed becomes 0.15; after about 1.9 s in
        // total it stays at the 0.01 floor.
        EngineConfig.Engine.speed = max(EngineConfig.Engine.speed - 0.1f * deltaTime, 0.01f)
        globals.drawGfx.camera.zoom = max(globals.drawGfx.camera.zoom - deltaTime, 0.3f)
        if (time > 0.02f && !opened) {
            ui.open()
            opened = true
        }
        // The text starts after the UI has opened and uses its own batch pass, so the UI, drawn
        // after it, ends up on top.
        if (time > 0.04) {
            sb.begin()
            font.draw(sb, "You have died...",
                dw(font.middle("You have died..."))
            )
            sb.end()
        }
        ui.draw(deltaTime)
    }
}
