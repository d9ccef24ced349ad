/*
 * Draws the inventory's equipment bar and hover detail boxes on the UI layer. Each frame
 * InventorySystem takes the first inventory entity and draws three translucent, outlined slots
 * along the bottom right with the boots, ring and weapon icons. For the slot under the pointer it
 * draws a detail box and a small triangle pointing down at that slot. Weapons go through
 * drawWeapon, which adds DPS, a three-row summary and a filtered modifier list. Other equipment
 * goes through drawInventoryItem and displayEquipmentInfo. Every box is filled and outlined with
 * ShapeRenderer under alpha blending before the SpriteBatch opens, so text and icons land on top.
 */
package org.dalrato.kgame.engine.ecs.core.system.player

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import ktx.graphics.rect
import ktx.graphics.use
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import kotlin.math.abs
import kotlin.math.max
import org.dalrato.kgame.engine.Drawing
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.item.Equipment
import org.dalrato.kgame.engine.item.Weapon
import org.dalrato.kgame.engine.item.textSizeInfo
import org.dalrato.kgame.engine.item.textSizes
import org.dalrato.kgame.engine.math.percent
import org.dalrato.kgame.engine.math.round
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.values.Asset

class InventorySystem : EntitySystem() {

    /**
     * Family.one with a single class matches the same entities as Family.all would.
     */
    override fun addedToEngine(engine: Engine) {
        inventories = engine.getEntitiesFor(
            Family.one(
                InventoryComponent::class.java
            ).get()
        )
    }

    /**
     * Read from globals when the system is constructed, so the asset manager must exist by then.
     */
    private val am: AssetManager = globals.assetManager
    private lateinit var inventories: ImmutableArray<Entity>

    override fun update(deltaTime: Float) {
        // Slots are counted leftward from the right edge. With width 16, scale 0.65 and spacing
        // 0.05, indexes 1, 2 and 3 give x 15.3, 14.6 and 13.9, all at y 0.05.
        fun pos(width: Float, scale: Float, spacing: Float, index: Int): Vector2 {
            val x = width - scale * index - spacing * index
            return Vector2(x, spacing)
        }

        // Only the first matching entity is drawn. If none exists, or it has no
        // InventoryComponent, nothing is drawn this frame.
        val inventoryEntity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory.get(inventoryEntity) ?: return

        val scale = 0.65f
        val spacing = 0.05f
        val width = 16f

        val size = scale x scale

        // Blending has to be on for the 0.5 alpha fill to let the scene show through the slots. It
        // is switched off again before the outline pass.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        shapeRenderer.use(ShapeRenderer.ShapeType.Filled) {
            shapeRenderer.color = color(0f, 0f, 0f, 0.5f)
            shapeRenderer.rect(pos(width, scale, spacing, 1).dw, size.dw)
            shapeRenderer.rect(pos(width, scale, spacing, 2).dw, size.dw)
            shapeRenderer.rect(pos(width, scale, spacing, 3).dw, size.dw)
        }
        Gdx.gl.glDisable(GL20.GL_BLEND)


        shapeRenderer.use(ShapeRenderer.ShapeType.Line) {
            shapeRenderer.color = Color.BLACK
            shapeRenderer.rect(pos(width, scale, spacing, 1).dw, size.dw)
            shapeRenderer.rect(pos(width, scale, spacing, 2).dw, size.dw)
            shapeRenderer.rect(pos(width, scale, spacing, 3).dw, size.dw)

        }

        // Icons follow the rectangles' slot order: boots in slot 1 (rightmost), ring in 2, weapon
        // in 3. Positions and sizes are multiplied by 120f.
        spriteBatch.use {
            val (x1, y1) = pos(width, scale, spacing, 1)
            val (x2, y2) = pos(width, scale, spacing, 2)
            val (x3, y3) = pos(width, scale, spacing, 3)
            spriteBatch.draw(am.get(inventory.boots.icon), x1 * 120f, y1 * 120f, scale * 120f, scale * 120f)
            spriteBatch.draw(am.get(inventory.ring.icon), x2 * 120f, y2 * 120f, size.x * 120f, size.y * 120f)
            spriteBatch.draw(am.get(inventory.weapon.icon), x3 * 120f, y3 * 120f, size.x * 120f, size.y * 120f)
        }

        // The hover checks run after the bar is drawn, so each detail box and triangle is drawn
        // over the icons.
        if (uiPointerWithinSquare(pos(width, scale, spacing, 1), size)) {
            drawInventoryItem(inventory.boots)
            drawTriangle(scale, spacing, 0.15f, 1)
        }

        if (uiPointerWithinSquare(pos(width, scale, spacing, 2), size)) {
            drawInventoryItem(inventory.ring)
            drawTriangle(scale, spacing, 0.15f, 2)
        }

        if (uiPointerWithinSquare(pos(width, scale, spacing, 3), size)) {
            // The weapon box is anchored at (12, 0.9) and moved by drawWithinCamera if it would
            // leave the view. Other items are right-aligned by drawInventoryItem instead.
            drawWeapon(12f x 0.9f, inventory.weapon, globals.drawUi)
            drawTriangle(scale, spacing, 0.15f, 3)
        }

    }

}

/**
 * Taken from globals.drawUi when these top-level properties are first initialized, so drawUi must
 * be ready before anything here runs.
 */
val shapeRenderer = globals.drawUi.shapeRenderer
val spriteBatch = globals.drawUi.spriteBatch

/**
 * Draws a dark downward triangle above slot index, with coordinates scaled by 120f. For slot 1
 * with scale 0.65, spacing 0.05 and yoffset 0.15, trianglePos gives (15.3, 0.75). The base then
 * spans x 15.4625 to 15.7875 at y 0.9, and the apex sits at (15.625, 0.7), the top edge of the
 * slot.
 */
fun drawTriangle(scale: Float, spacing: Float, yoffset: Float, index: Int) {
    val gameWidth = 16f
    val (x, y) = trianglePos(gameWidth, scale, spacing, index)

    Gdx.gl.glEnable(GL20.GL_BLEND)
    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

    shapeRenderer.color = color(0f, 0f, 0f, 0.7f)

    shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
    shapeRenderer.triangle(
        (x + scale / 2 - scale / 4) * 120f, (y + yoffset) * 120f,
        (x + scale / 2 + scale / 4) * 120f, (y + yoffset) * 120f,
        (x + scale / 2) * 120f, (y - spacing) * 120f
    )
    shapeRenderer.end()
    Gdx.gl.glDisable(GL20.GL_BLEND)
}

// Moves the box to the other side of the position when it would leave the camera view
private fun drawWithinCamera(position: Vector2, height: Float, width: Float, drawing: Drawing): Vector2 {
    val (x, y) = position
    // The camera position is divided by 120f so it compares in the box's units. The limits sit 8
    // to the right of and 4.5 above the camera position.
    val cameraX = (drawing.camera.position.x / 120f)
    val cameraY = (drawing.camera.position.y / 120f)
    val maxHeight = cameraY + 4.5f
    val maxWidth = cameraX + 8f

    // Example with the camera at (8, 4.5) in those units, so the limits are 16 and 9. A box at
    // (12, 0.9) of width 5 and height 3 keeps its y, since 3.9 ≤ 9. Its x becomes 12 − 5 + 0.1 =
    // 7.1, because 17 > 16.
    val newY = if (y + height > maxHeight) y - height - 0.5f else y
    val newX = if (x + width > maxWidth) x - width + 0.1f else x

    return x(newX, newY)
}

/**
 * Draws a weapon box kept within the camera view. From the top down it holds the gold name with
 * the icon after it, the attack type with right-aligned DPS, an optional DPS difference, three
 * summary rows and the modifier list.
 */
fun drawWeapon(position: Vector2, weapon: Weapon, drawing: Drawing, compareDPS: Int? = null) {
    val sb = drawing.spriteBatch
    val sr = drawing.shapeRenderer
    val am = globals.assetManager
    val nameFont = am[Asset.Font.retron24]
    val modifierFont = am[Asset.Font.retron18]
    val modifierSmallFont = am[Asset.Font.retron14]
    val padding = 0.2f
    val modPadding = 0.13f

    // By default the attack speed, flat damage, damage increase, critical damage and critical
    // chance modifiers are left out. Setting gameDisplayAllMods, or holding left Alt, shows them
    // all. Either way the list is sorted by descending sort.
    val mods =
        if (!gameConfig.gameDisplayAllMods && !Gdx.input.isKeyPressed(Keys.ALT_LEFT)) {
            weapon.baseAttack.modifiers.filter {
                it !is Modifier.Attack.AttackSpeed &&
                        it !is Modifier.Damage.Flat &&
                        it !is Modifier.Damage.Increase &&
                        it !is Modifier.Attack.CriticalDamage &&
                        it !is Modifier.Attack.CriticalChance
            }
        } else {
            weapon.baseAttack.modifiers
        }.sortedByDescending { it.sort }

    val sizes = textSizeInfo(
        headerFont = nameFont,
        modFont = modifierFont,
        name = weapon.name,
        mods = mods.map { it.description },
    )

    // With no mods the area still reserves padding * 1.5 = 0.3. Otherwise each row takes the
    // tallest mod height plus 0.13, with 0.039 added once.
    val modsY = if (mods.isEmpty()) {
        padding * 1.5f
    } else {
        (sizes.maxModSize.y + modPadding) * mods.size + modPadding * 0.3f
    }
    val nameY = sizes.nameSize.y
    val nameX = sizes.nameSize.x

    // Reserves room for the three summary rows plus 0.5 of padding.
    val basicAttribsHeight = (sizes.maxModSize.y * 3) + (padding * 2.5f)
    val height = modsY + nameY + padding * 2 + basicAttribsHeight
    // The width is at least 2, at least the longest mod line, and at least nameX + 2 * nameY, so
    // the square icon placed after the name fits.
    val width: Float = with(mods.map { modifierFont.sizeX(it.description) }.maxOrNull() ?: 0f) {
        max(max(this, nameY * 2 + nameX), 2f)
    }

    val (startWidth, startHeight) = drawWithinCamera(position, height, width, drawing)

    // Text is laid out downward from the top edge minus padding. The box itself is drawn width + 2
    // * padding wide.
    val yStartPos = startHeight + height - padding
    val xStartPos = startWidth + padding

    Gdx.gl.glEnable(GL20.GL_BLEND)
    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
    sr.begin(ShapeRenderer.ShapeType.Filled)
    sr.color = color(0f, 0f, 0f, 0.7f)
    sr.rect(dw(x(startWidth, startHeight)), dw(x(width + padding * 2, height)))
    sr.end()
    sr.begin(ShapeRenderer.ShapeType.Line)
    sr.color = color(0f, 0f, 0f, 1f)
    sr.rect(dw(x(startWidth, startHeight)), dw(x(width + padding * 2, height)))

    sr.end()
    Gdx.gl.glDisable(GL20.GL_BLEND)

    sb.begin()

    nameFont.color = Color.GOLD
    nameFont.draw(sb, weapon.name, dw(x(xStartPos, yStartPos)))
    // The square icon has side nameY + padding. It reaches from padding/2 above yStartPos to
    // padding/2 below yStartPos − nameY, framing the name's height.
    sb.draw(
        am[weapon.icon], (xStartPos + nameX + nameY - padding / 2) * 120f, // TODO abstraction over 120f
        (yStartPos - nameY - padding / 2) * 120f,
        (nameY + padding) * 120f,
        (nameY + padding) * 120f
    )

    modifierFont.color = weapon.baseAttack.attackType.color
    // Measured first so the DPS text ends exactly at xStartPos + width, on the same row as the
    // attack type name.
    val dpsTextLength = modifierFont.sizeX("${weapon.baseAttack.dps} DPS")
    modifierFont.draw(sb, weapon.baseAttack.attackType.name, dw(x(xStartPos, yStartPos - 0.3f)))
    modifierFont.color = Color.WHITE
    modifierFont.draw(
        sb,
        "${weapon.baseAttack.dps} DPS",
        dw(x(xStartPos + width - dpsTextLength, yStartPos - 0.3f))
    )

    if (compareDPS != null) {
        // Example: dps 50 against 42 gives "+ 8 DPS" in green, and against 62 gives "- 12 DPS" in
        // red. A difference of zero counts as a gain.
        val dpsResult = weapon.baseAttack.dps - compareDPS
        val dpsResultStr = if (dpsResult >= 0) "+ $dpsResult DPS" else "- ${abs(dpsResult)} DPS"
        val dpsCompareLength = modifierFont.sizeX(dpsResultStr)
        val comparePos = xStartPos + width - dpsCompareLength
        modifierFont.color = if (dpsResult >= 0) Color.GREEN else Color.RED
        modifierFont.draw(sb, dpsResultStr, dw(x(comparePos, yStartPos - 0.48f)))
    }

    // The summary rows sit 0.5, 0.68 and 0.86 below the top. Each draws a colored value, then a
    // white label shifted by the value's width including a trailing space.
    val headerOffset = 0.5f
    val summaryPadding = 0.18f
    val summaryXPadding = 0.07f

    // toInt truncates, so a damage range of 3.7 to 9.2 shows as "3-9".
    val avgDamage = "${weapon.baseAttack.minDamage.toInt()}-${weapon.baseAttack.maxDamage.toInt()}"
    val avgDamageLength =
        modifierSmallFont.sizeX("$avgDamage ")
    modifierSmallFont.color = Color.GREEN
    modifierSmallFont.draw(
        sb,
        avgDamage,
        dw(x(xStartPos + summaryXPadding, yStartPos - headerOffset))
    )
    modifierSmallFont.color = Color.WHITE
    modifierSmallFont.draw(
        sb,
        "damage",
        dw(x(xStartPos + summaryXPadding + avgDamageLength, yStartPos - headerOffset))
    )

    val criticalChance = "${weapon.baseAttack.criticalChance.percent()}%"
    val criticalLength =
        modifierSmallFont.sizeX("$criticalChance ")
    modifierSmallFont.color = Color.ORANGE
    modifierSmallFont.draw(
        sb,
        criticalChance,
        dw(x(xStartPos + summaryXPadding, yStartPos - headerOffset - summaryPadding))
    )
    modifierSmallFont.color = Color.WHITE
    modifierSmallFont.draw(
        sb,
        "critical chance",
        dw(x(xStartPos + summaryXPadding + criticalLength, yStartPos - headerOffset - summaryPadding))
    )

    val asp = weapon.baseAttack.attackSpeed.round(2).toString()
    val aspLength =
        modifierSmallFont.sizeX("$asp ")
    modifierSmallFont.color = Color.YELLOW
    modifierSmallFont.draw(
        sb,
        asp,
        dw(x(xStartPos + summaryXPadding, yStartPos - headerOffset - summaryPadding * 2))
    )
    modifierSmallFont.color = Color.WHITE
    modifierSmallFont.draw(
        sb,
        "attacks per second",
        dw(x(xStartPos + summaryXPadding + aspLength, yStartPos - headerOffset - summaryPadding * 2))
    )

    modifierFont.color = Color.WHITE
    // The mod rows start below the name and summary block. They step down by the tallest mod
    // height plus modPadding, each in its own modifier color.
    mods.forEachIndexed { i, mod ->
        modifierFont.color = mod.color
        modifierFont.draw(
            sb,
            mod.description,
            xStartPos * 120f,
            (yStartPos
                    - basicAttribsHeight
                    - modPadding * 1.3f
                    - nameY
                    - i * (sizes.maxModSize.y + modPadding)) * 120f
        )
    }
    sb.end()
}

/**
 * Draws a non-weapon item's box right-aligned above the bar, with every mod line white and a diff
 * of 0. The width follows displayEquipmentInfo's formula, so startWidth = 16 − (width + 0.05) −
 * 0.4 puts the box's right edge at 15.95. startHeight = 0.65 + 0.1 + 0.15 = 0.9 matches the
 * triangle's base.
 */
fun drawInventoryItem(equipped: Equipment) {
    val am = globals.assetManager
    val spacing = 0.05f
    val yoffset = 0.15f
    val padding = 0.2f
    val gameWidth = 16f

    val mods = equipped.modifiers()

    val coloredMods = mods.map { ColoredMods(it.description, Color.WHITE, 0f) }
    val nameFont = am[Asset.Font.retron24]
    val modFont = am[Asset.Font.retron24]
    val sizes = equipped.textSizes(nameFont, modFont)

    val nameY = sizes.nameSize.y
    val nameX = sizes.nameSize.x
    val width: Float = with(mods.map { nameFont.sizeX(it.description) }.maxOrNull() ?: 0f) {
        max(this, nameY * 2 + nameX)
    }

    val startWidth = gameWidth - (width + spacing) - padding * 2
    val startHeight = 0.65f + spacing * 2 + yoffset

    drawEquipmentUI(equipped, coloredMods, x(startWidth, startHeight))
}

/**
 * Same x as the slot at index, with y one spacing above the slot top: 0.05 * 2 + 0.65 = 0.75.
 */
private fun trianglePos(gameWidth: Float, scale: Float, spacing: Float, index: Int): Vector2 {
    val x = gameWidth - scale * index - spacing * index

    return Vector2(x, spacing * 2 + scale)
}

/**
 * The two entry points differ only in the Drawing that supplies the batch and renderer: drawUi
 * here, drawGfx in drawEquipment.
 */
fun drawEquipmentUI(equipped: Equipment, mods: List<ColoredMods>, position: Vector2) {
    displayEquipmentInfo(equipped, mods, position, globals.drawUi.spriteBatch, globals.drawUi.shapeRenderer)
}

fun drawEquipment(equipped: Equipment, mods: List<ColoredMods>, position: Vector2) {
    displayEquipmentInfo(equipped, mods, position, globals.drawGfx.spriteBatch, globals.drawGfx.shapeRenderer)
}

/**
 * Same layout as drawWeapon, but without the DPS and summary rows and without moving the box to
 * stay in view. The position is used as the bottom-left corner as given. An empty mod list adds no
 * height, leaving the box nameY + 0.4 tall.
 */
private fun displayEquipmentInfo(
    equipped: Equipment,
    mods: List<ColoredMods>,
    position: Vector2,
    spriteBatch: SpriteBatch,
    shapeRenderer: ShapeRenderer
) {
    val padding = 0.2f
    val modPadding = 0.15f
    val (startWidth, startHeight) = position

    val am = globals.assetManager
    val nameFont = am[Asset.Font.retron24]
    val modFont = am[Asset.Font.retron24]
    val sizes = textSizeInfo(nameFont, modFont, equipped.name, mods.map { it.description })

    val modsY = if (mods.isEmpty()) {
        0f
    } else {
        ((sizes.maxModSize.y + modPadding) * mods.size + modPadding * 0.3f)
    }
    val nameY = sizes.nameSize.y
    val nameX = sizes.nameSize.x

    val width: Float = with(mods.map { nameFont.sizeX(it.description) }.maxOrNull() ?: 0f) {
        max(this, nameY * 2 + nameX)
    }
    val height = modsY + nameY + padding * 2

    val yStartPos = startHeight + height - padding
    val xStartPos = startWidth + padding

    Gdx.gl.glEnable(GL20.GL_BLEND)
    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
    shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
    shapeRenderer.color = color(0f, 0f, 0f, 0.7f)
    // The size is multiplied by 120f inline, the same factor used for the text and icon positions
    // below.
    shapeRenderer.rect(
        dw(x(startWidth, startHeight)),
        x((width + padding * 2) * 120f, height * 120f)
    )
    shapeRenderer.end()
    shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
    shapeRenderer.color = color(0f, 0f, 0f, 1f)
    shapeRenderer.rect(
        dw(x(startWidth, startHeight)),
        x((width + padding * 2) * 120f, height * 120f)
    )
    shapeRenderer.end()

    Gdx.gl.glDisable(GL20.GL_BLEND)

    spriteBatch.begin()

    nameFont.color = Color.GOLD
    nameFont.draw(spriteBatch, equipped.name, xStartPos * 120f, yStartPos * 120f)
    spriteBatch.draw(
        am[equipped.icon], (xStartPos + nameX + nameY - padding / 2) * 120f, // TODO abstraction over 120f
        (yStartPos - nameY - padding / 2) * 120f,
        (nameY + padding) * 120f,
        (nameY + padding) * 120f
    )

    // The rows step down from below the name by the tallest mod height plus 0.15. Each is colored
    // by its ColoredMods entry.
    mods.forEachIndexed { i, mod ->
        nameFont.color = mod.color
        nameFont.draw(
            spriteBatch,
            mod.description,
            xStartPos * 120f,
            (yStartPos - modPadding * 1.3f - nameY - i * (sizes.maxModSize.y + modPadding)) * 120f
        )
    }
    spriteBatch.end()
}
