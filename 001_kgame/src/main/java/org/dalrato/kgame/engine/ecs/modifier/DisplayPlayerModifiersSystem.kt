/*
 * Each frame, for each entity with a player character and a modifiers component, draws the buffs
 * marked for display as a column of icons on a translucent backing, then shows a title and
 * description box for any icon under the UI pointer. The filtered buff list is reused for drawing
 * and hover tests, so icon order and hit areas stay aligned. drawHoverInfo is called only after
 * the icon batch has ended.
 */
package org.dalrato.kgame.engine.ecs.modifier

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import ktx.graphics.rect
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.logTimed
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.ui.Buff
import org.dalrato.kgame.engine.ui.ModifierText
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.mappers
import org.dalrato.kgame.engine.util.middleX
import org.dalrato.kgame.engine.util.opacity
import org.dalrato.kgame.engine.values.Asset

/**
 * Draws the player's displayed buffs as icons and shows their info on hover
 */
class DisplayPlayerModifiersSystem: IteratingSystem(Family.all(PlayerCharacterComponent::class.java, ModifiersComponent::class.java).get()) {

    private val am = globals.assetManager
    private val sb = globals.drawUi.spriteBatch
    private val sr = globals.drawUi.shapeRenderer

    /**
     * Fonts are looked up when the system is constructed; a failed lookup or cast is logged as
     * critical and rethrown, so these fonts must be loaded before this system is created.
     */
    private val titleFont = try { am.assets[Asset.Font.jbb18] as BitmapFont } catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.jbb18} not loaded"); throw ex }
    private val descriptionFont =
        try { am.assets[Asset.Font.jbt12] as BitmapFont } catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.jbt12} not loaded"); throw ex }

    override fun processEntity(entity: Entity, deltaTime: Float) {
        // The mapper is added to the shared mappers map on first use, so the lookup below can use
        // it without a null check.
        if (!mappers.containsKey(ModifiersComponent::class.java)) {
            logTimed("Added new mapper for ${ModifiersComponent::class.java}") {
                mappers[ModifiersComponent::class.java] = ComponentMapper.getFor(ModifiersComponent::class.java)
            }
        }
        val mapper = mappers[ModifiersComponent::class.java]!!
        val modifiers = mapper[entity] as ModifiersComponent

        val buffs = modifiers.buffs.filter { it.display }

        sr.opacity(ShapeRenderer.ShapeType.Filled) {
            it.setColor(color(0f, 0f, 0f, 0.5f))
            // Icon i sits at displayIconPos moved down by i icon sizes, so the backing starts at
            // the lowest icon and spans all of them: with 3 buffs it starts at y 7.8 with height
            // 1.2, reaching 9.0, the top of the first icon.
            it.rect(
                dw(displayIconPos - x(0f, displayIconSize * buffs.size - displayIconSize)),
                dw(x(displayIconSize, displayIconSize * buffs.size)),
            )
        }
        sb.begin()

        buffs.forEachIndexed { i, buff ->
            val icon = try { am.assets[buff.icon] as TextureRegion } catch (ex: Exception) { Log.critical("AssetRef ${buff.icon} not loaded"); throw ex }
            sb.draw(
                icon,
                dw(displayIconPos - x(0f, i * displayIconSize)),
                dw(x(displayIconSize, displayIconSize))
            )
        }
        sb.end()

        // Hover is checked after sb.end(), since drawHoverInfo draws shapes and opens its own
        // batch. Icons don't overlap, so at most one box shows.
        buffs.forEachIndexed { i, buff ->
            val position = displayIconPos - x(0f, displayIconSize * i)
            if (uiPointerWithinSquare(position, x(displayIconSize, displayIconSize)))
                drawHoverInfo(x(13.18f, 8.8f), buff)
        }
    }


    fun drawHoverInfo(position: Vector2, buff: Buff) {

        val width = 2.2f
        val modifierText = ModifierText(descriptionFont, buff.description, 28, 0.13f)

        val lineHeight = 0.14f
        val titlePosX = middleX(titleFont, buff.title, position.x, position.x + width)

        // Background
        sr.opacity(ShapeRenderer.ShapeType.Filled) {
            // The negative height makes the box grow downward from position: 0.35 plus 0.14 per
            // description line, so three lines give a box from y 8.8 down to 8.03.
            it.rect(
                dw(position),
                dw(x(width, -0.35f - modifierText.lines * lineHeight)),
            )
        }
        // The background is drawn before the batch opens, so the title and description are drawn
        // on top of it.
        sb.begin()
        // Title
        titleFont.draw(
            sb, buff.title,
            dw(x(position.x + titlePosX, position.y - 0.1f))
        )
        sb.end()
        // Description
        modifierText.draw(sb, position + x(0f, -0.3f), width)
    }
}
