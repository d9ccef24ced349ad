/*
 * Draws the equipment HUD for the first entity that has an InventoryComponent. It shows three
 * translucent slot boxes at the bottom right with the boots, ring and weapon graphics. When the
 * pointer is over a slot, it adds a tooltip panel with the item's name, icon and mods, plus a
 * small triangle joining the panel to the slot. update computes the slot rectangles and passes a
 * hovered item to drawInventoryItem, which sizes and places the panel; displayEquipmentInfo then
 * draws it. Layout is in game units multiplied by 120 for drawing, and each ShapeRenderer or
 * SpriteBatch pass is ended before the next begins.
 */
package org.dalrato.kgame.engine.ecs.system.player

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import ktx.graphics.rect
import org.dalrato.kgame.engine.ecs.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.item.Equipment
import org.dalrato.kgame.engine.item.textSizeInfo
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.values.Asset
import kotlin.math.max

class InventorySystem : EntitySystem() {
    /**
     * This is a live view filled by addedToEngine, so update must not run before the system is
     * added to an engine.
     */
    private lateinit var inventories: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        inventories = engine.getEntitiesFor(Family.one(InventoryComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        // Only the first matching entity is shown; with no entity, or no inventory component on
        // it, nothing is drawn this frame.
        val entity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory.get(entity) ?: return
        // Slots are laid out leftward from x = 16, the right edge that every layout function in
        // this file assumes.
        val gameWidth = 16f
        val size = 0.65f
        val pad = 0.05f
        val gameSize = size.x(size)

        // Blending is on only for the half-transparent fills; the outlines below are drawn with it
        // off.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.color = color(0f, 0f, 0f, 0.5f)
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 1).dw(), gameSize.dw())
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 2).dw(), gameSize.dw())
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 3).dw(), gameSize.dw())
        shapeRenderer.end()

        Gdx.gl.glDisable(GL20.GL_BLEND)
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        shapeRenderer.color = Color.BLACK
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 1).dw(), gameSize.dw())
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 2).dw(), gameSize.dw())
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 3).dw(), gameSize.dw())
        shapeRenderer.end()

        spriteBatch.begin()
        // Worked example: slot 1 is at x = 16 - 0.65 - 0.05 = 15.3, slot 2 at 14.6 and slot 3 at
        // 13.9, all at y = 0.05, so the boots sit rightmost.
        val (b1x, b1y) = gameWidth.updatePos(size, pad, 1)
        val (b2x, b2y) = gameWidth.updatePos(size, pad, 2)
        val (b3x, b3y) = gameWidth.updatePos(size, pad, 3)
        spriteBatch.draw(inventory.boots.gfx, 120f * b1x, 120f * b1y, 120f * size, 120f * size)
        spriteBatch.draw(inventory.ring.gfx, 120f * b2x, 120f * b2y, 120f * gameSize.x, 120f * gameSize.y)
        spriteBatch.draw(inventory.weapon.gfx, 120f * b3x, 120f * b3y, 120f * gameSize.x, 120f * gameSize.y)
        spriteBatch.end()

        // Hover checks run after the slot sprites are ended, so each tooltip opens its own passes
        // and draws on top of the slots.
        if (gameWidth.updatePos(size, pad, 1).uiPointerWithinSquare(gameSize)) {
            drawInventoryItem(inventory.boots)
            drawTriangle(size, pad, 0.15f, 1)
        }

        if (gameWidth.updatePos(size, pad, 2).uiPointerWithinSquare(gameSize)) {
            drawInventoryItem(inventory.ring)
            drawTriangle(size, pad, 0.15f, 2)
        }

        if (gameWidth.updatePos(size, pad, 3).uiPointerWithinSquare(gameSize)) {
            drawInventoryItem(inventory.weapon)
            drawTriangle(size, pad, 0.15f, 3)
        }
    }

    // Slot position counted from the right edge of the screen
    private fun Float.updatePos(size: Float, pad: Float, offset: Int): Vector2 {
        // Each slot steps left by its width plus one pad; y is the pad, so the slots sit just
        // above y = 0.
        val x = this - size * offset - pad * offset
        return Vector2(x, pad)
    }

}

/**
 * Read once when this file's top-level code is first used, so globals.drawUi must be set up by
 * then.
 */
private val shapeRenderer = globals.drawUi.shapeRenderer
private val spriteBatch = globals.drawUi.spriteBatch
/**
 * Draws a downward triangle from the tooltip's bottom edge to the top of slot index. With scale
 * 0.65, spacing 0.05, yoffset 0.15 and index 1, the base spans x 15.4625 to 15.7875 at y 0.9, and
 * the tip lands at (15.625, 0.7), exactly the slot's top.
 */
fun drawTriangle(scale: Float, spacing: Float, yoffset: Float, index: Int) {
  val gameWidth = 16f
  val (x, y) = trianglePos(gameWidth, scale, spacing, index)
  Gdx.gl.glEnable(GL20.GL_BLEND)
  Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
  shapeRenderer.color = color(0f, 0f, 0f, 0.7f)
  shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
  shapeRenderer.triangle(
    (x + scale / 2 - scale / 4) * 120f,
    (y + yoffset) * 120f,
    (x + scale / 2 + scale / 4) * 120f,
    (y + yoffset) * 120f,
    (x + scale / 2) * 120f,
    (y - spacing) * 120f
  )
  shapeRenderer.end()
  Gdx.gl.glDisable(GL20.GL_BLEND)
}

/**
 * Right-aligns the tooltip: the panel is longestText + 2 * padding wide, so starting at 16 -
 * longestText - 0.05 - 0.4 leaves a 0.05 gap at the right. Its bottom, 0.65 + 0.1 + 0.15 = 0.9,
 * meets the triangle's base.
 */
internal fun drawInventoryItem(equipped: Equipment) {
  val am = globals.assetManager
  val spacing = 0.05f
  val yoffset = 0.15f
  val padding = 0.20f
  val gameWidth = 16f
  val mods = equipped.mods
  // All mods are drawn white in the tooltip.
  val coloredMods = mods.map {
    ColoredMods(it.description, Color.WHITE, 0f)
  }

  val font: BitmapFont = am[Asset.Font.retron24]
  val modFont: BitmapFont = am[Asset.Font.retron24]
  val textSizes = equipped.textSizes(font, modFont)
  val nameSizeY = textSizes.nameSize.y
  val nameSizeX = textSizes.nameSize.x
  // nameSizeY * 2 reserves room for the icon square drawn right of the name; this is the same
  // formula that displayEquipmentInfo uses for the panel width.
  val longestText = max(mods.map { it.description }.map { sizeX(font, it) }.maxOrNull() ?: 0f, nameSizeY * 2 + nameSizeX)
  val startWidth = gameWidth - (longestText + spacing) - padding * 2
  val startHeight = 0.65f + spacing * 2 + yoffset

  drawEquipmentUI(equipped, coloredMods, (startWidth x startHeight))
}

/**
 * Draws the panel with the UI renderers.
 */
fun drawEquipmentUI(equipped: Equipment, mods: List<ColoredMods>, position: Vector2) {
  displayEquipmentInfo(equipped, mods, position, globals.drawUi.spriteBatch, globals.drawUi.shapeRenderer)
}

/**
 * Draws the same panel with the gfx renderers instead of the UI ones.
 */
fun drawEquipment(equipped: Equipment, mods: List<ColoredMods>, position: Vector2) {
  displayEquipmentInfo(equipped, mods, position, globals.drawGfx.spriteBatch, globals.drawGfx.shapeRenderer)
}

/**
 * position is the panel's lower-left corner in game units; the panel grows upward by its height
 * and rightward by longestText + 2 * padding.
 */
private fun displayEquipmentInfo(
  equipped: Equipment,
  mods: List<ColoredMods>,
  position: Vector2,
  spriteBatch: SpriteBatch,
  shapeRenderer: ShapeRenderer
) {
  val padding = 0.20f
  val modPadding = 0.15f
  var height: Float
  val modSizeY: Float

  val (startWidth, startHeight) = position
  val am = globals.assetManager
  val font: BitmapFont = am[Asset.Font.retron24]
  val modFont: BitmapFont = am[Asset.Font.retron24]
  val textSizes = textSizeInfo(font, modFont, equipped.name, mods.map { it.description })
  // With no mods there is no mod block; otherwise each row is maxModSize.y + 0.15 tall, plus 0.045
  // extra. For example, two rows of height 0.2 give 0.35 * 2 + 0.045 = 0.745.
  modSizeY =
    if (mods.isEmpty()) 0f else (textSizes.maxModSize.y + modPadding) * mods.size + modPadding * .30f
  val nameSizeY = textSizes.nameSize.y
  val nameSizeX = textSizes.nameSize.x

  val longestText = max(mods.map { it.description }.map { sizeX(font, it) }.maxOrNull() ?: 0f, nameSizeY * 2 + nameSizeX)

  height = modSizeY + nameSizeY + padding * 2

  // Text is laid out top-down, starting one padding below the panel's top edge.
  var yStartPos = startHeight + height
  yStartPos -= padding
  val xStartPos = startWidth + padding

  Gdx.gl.glEnable(GL20.GL_BLEND)
  Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
  shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
  shapeRenderer.color = color(0f, 0f, 0f, 0.7f)
  shapeRenderer.rect((startWidth x startHeight).dw(), ((longestText + padding * 2) * 120f) x (height * 120f))
  shapeRenderer.end()

  shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
  shapeRenderer.color = color(0f, 0f, 0f, 1f)
  shapeRenderer.rect((startWidth x startHeight).dw(), ((longestText + padding * 2) * 120f) x (height * 120f))
  shapeRenderer.end()
  // The outline reuses the same rectangle at full alpha; blending is turned off only after both
  // passes.
  Gdx.gl.glDisable(GL20.GL_BLEND)

  spriteBatch.begin()

  // The font comes from the asset manager and keeps its color between draws, so the color is set
  // before the name and again for each mod.
  font.color = Color.GOLD
  font.draw(
    spriteBatch,
    equipped.name,
    xStartPos * 120f,
    yStartPos * 120f
  )

  // The icon sits right of the name, one padding taller than the name line and lifted by half a
  // padding. Its right edge, at xStartPos + nameSizeX + 2 * nameSizeY + 0.1, stays at least 0.1
  // inside the width reserved by longestText.
  spriteBatch.draw(
    equipped.gfx,
    (xStartPos + nameSizeX + nameSizeY - padding / 2) * 120f,
    (yStartPos - nameSizeY - padding / 2) * 120f,
    (nameSizeY + padding) * 120f,
    (nameSizeY + padding) * 120f
  )

  // Row i starts 1.3 * modPadding below the name, then steps down one row height per index,
  // matching the per-row height counted in modSizeY.
  mods.forEachIndexed { i, mod ->
    font.color = mod.color
    font.draw(
      spriteBatch,
      mod.description,
      xStartPos * 120f,
      (yStartPos - modPadding * 1.3f - nameSizeY - i * (textSizes.maxModSize.y + modPadding)) * 120f
    )
  }

  spriteBatch.end()
}

/**
 * Uses the same x as slot index in update, but y is the slot's top plus spacing: 0.05 * 2 + 0.65 =
 * 0.75.
 */
private fun trianglePos(
  gameWidth: Float,
  scale: Float,
  spacing: Float,
  index: Int
) = Vector2(gameWidth - scale * index - spacing * index, spacing * 2 + scale)
