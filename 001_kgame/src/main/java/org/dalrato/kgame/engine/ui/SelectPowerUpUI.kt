/*
 * Shows one panel per offered Buff, laid out left to right, each with a title, an icon, a wrapped
 * description and a Select button. Construction builds the panels and immediately opens the
 * layout, which binds every button's input. Clicking a button stores the chosen buff and where its
 * icon sat, then closes the layout, unbinding all the buttons and clearing active. Callers read
 * selected and iconPosition after active turns false.
 */
package org.dalrato.kgame.engine.ui

import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import ktx.graphics.rect
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.ui.component.UIButton
import org.dalrato.kgame.engine.ui.component.UILayout
import org.dalrato.kgame.engine.ui.component.bindInput
import org.dalrato.kgame.engine.ui.component.unbindInput
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.middleX
import org.dalrato.kgame.engine.util.opacity
import org.dalrato.kgame.engine.values.Asset

class SelectPowerUpUI(
    override var active: Boolean,
    choices: List<Buff>
) : UILayout {
    private val am = globals.assetManager
    private val sr: ShapeRenderer = globals.drawUi.shapeRenderer
    private val sb: SpriteBatch = globals.drawUi.spriteBatch
    private val titleFont: BitmapFont = am.get(Asset.Font.jbb20)
    private val descriptionFont: BitmapFont = am.get(Asset.Font.jbt16)

    val iconSize = x(0.6f, 0.6f)

    /**
     * Both stay null until a Select button is clicked.
     */
    var selected: Buff? = null
    var iconPosition: Vector2? = null

    private val startPosition = x(3.2f, 4f)
    private val optionSize = x(3f, 3f)

    private data class ChoiceComponent(
        val position: Vector2,
        val title: String,
        val description: ModifierText,
        val button: UIButton,
        val icon: AssetRef.IconRef,
    )

    /**
     * Each panel moves right by index * (startPosition.x + 0.2), so with a start x of 3.2, index 2
     * is offset by 6.8.
     */
    private val components = choices.mapIndexed { index, buff ->
        val position = startPosition + Vector2(index * (startPosition.x + 0.2f), 0f)

        ChoiceComponent(
            position,
            buff.title,
            ModifierText(descriptionFont, buff.description, 28, 0.23f),
            UIButton("Select", position + x(0.53f, 0.15f)) {
                // The icon position comes from the same helper that draw uses, so it matches where
                // the icon was drawn on screen.
                selected = buff
                iconPosition = calculateIconPos(position)
                close()
            },
            buff.icon
        )
    }

    /**
     * Opening here binds input on construction, whatever value was passed for active.
     */
    init {
        open()
    }

    override fun open() {
        bindInput(components.map { it.button })
        active = true
    }

    override fun close() {
        unbindInput(components.map { it.button })
        active = false
    }

    override fun draw(delta: Float) {
        components.forEachIndexed { _, component -> drawPowerUpElement(delta, component) }
    }

    private fun drawPowerUpElement(delta: Float, choiceComponent: ChoiceComponent) {
        val startPosition = choiceComponent.position
        val selectButton = choiceComponent.button
        val description =choiceComponent.description
        val title = choiceComponent.title

        val titleTextX = middleX(titleFont, title, startPosition.x, startPosition.x + optionSize.x)

        // The translucent fill and the opaque outline need separate passes, because a
        // ShapeRenderer uses one shape type per begin/end.
        sr.opacity(ShapeRenderer.ShapeType.Filled) {
            it.color = color(0f, 0.1f, 0.2f, 0.9f)
            it.rect(startPosition.dw(), optionSize.dw())
        }
        sr.begin(ShapeRenderer.ShapeType.Line)
        sr.color = color(0f, 0f, 0f, 1f)
        sr.rect(startPosition.dw(), optionSize.dw())
        sr.end()

        selectButton.draw(delta)

        // The title and the icon share one batch pass. The description is drawn after end() and is
        // given the batch itself.
        sb.begin()
        titleFont.draw(
            sb,
            title,
            (startPosition + x(titleTextX, optionSize.y - 0.2f)).dw()
        )

        val icon = am.get<TextureRegion>(choiceComponent.icon)
        sb.draw(
            icon,
            calculateIconPos(startPosition).dw(),
            iconSize.dw()
        )
        sb.end()

        description.draw(sb, startPosition + x(0f, 1.5f), optionSize.x)
    }

    /**
     * The 0.3 is half of the 0.6 given for iconSize, which centres the icon across the panel
     * width.
     */
    private fun calculateIconPos(position: Vector2): Vector2 =
        position + x(optionSize.x / 2f - 0.3f, 1.8f)
}
