/*
 * Draws a fixed key-binding help list on the UI sprite batch each frame, but only while
 * gameConfig.gameDisplayKeys is set. It uses the package-level ui value declared at the end of
 * this file.
 */
package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset

class ControllerSchemeSystem: EntitySystem() {
    private val font = globals.assetManager.get<BitmapFont>(Asset.Font.retron14)


    override fun update(deltaTime: Float) {
        if (!gameConfig.gameDisplayKeys) return
        ui.spriteBatch.begin()
        font.color = Color.WHITE
        // Rows are 24 units apart: y = (2 - 0.2 * index) * 120 gives 240 for the first entry and
        // 48 for the ninth. The empty string leaves a blank row between the movement keys and the
        // world keys.
        listOf(
            "[Mouse RIGHT]   -  Shoot",
            "[Mouse LEFT]  -  Move",
            "[E]  -  Pickup item",
            "[SPACE]  -  Dodge",
            "",
            "[T]  -  Select new map",
            "[R]  -  Restart",
            "[L]  -  Toggle lights",
            "[O]  -  Toggle rain",
        ).forEachIndexed { index, string ->
            font.draw(ui.spriteBatch, string, 12f, (2f - .2f * index) * 120f)
        }
        ui.spriteBatch.end()
    }
}

/**
 * This is top-level and internal, so any file in this module can reach the UI draw context through
 * this name.
 */
internal val ui = globals.drawUi
