/*
 * Edits one GraphicEntity through a fixed column of input fields and checkboxes with text labels
 * beside them. Each update refreshes the fields from the entity unless one is being edited, clears
 * every field's selection on a left click, right click or Enter, lets each component handle input,
 * then parses the selected fields back into the entity. Text that fails to parse never reaches the
 * entity, and once its field is deselected the next update replaces it with the entity's value.
 */
package org.dalrato.kgame.engine.tools.editor.area.components

import com.badlogic.gdx.graphics.Color
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.GraphicEntity
import org.dalrato.kgame.engine.tools.editor.area.toEditStr
import org.dalrato.kgame.engine.tools.editor.area.toValidFloat
import org.dalrato.kgame.engine.tools.editor.area.toValidInt
import org.dalrato.kgame.engine.tools.editor.area.toVector2
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.components.CheckBox
import org.dalrato.kgame.engine.tools.ui.components.InputField
import org.dalrato.kgame.engine.tools.ui.enterClick
import org.dalrato.kgame.engine.tools.ui.font
import org.dalrato.kgame.engine.tools.ui.leftClick
import org.dalrato.kgame.engine.tools.ui.rightClick
import org.dalrato.kgame.engine.tools.ui.spriteBatch

/**
 * Form for one GraphicEntity: each update copies the entity into the fields, then writes the
 * parsed fields that are selected back to it.
 */
class AreaEntityEditor {
    private val inputPosition = InputField(x(14f, 7.5f), x(1.5f, .3f), "")
    private val inputScale = InputField(x(14f, 7.1f), x(1.5f, .3f), "")
    private val inputLayer = InputField(x(14f, 6.7f), x(.75f, .3f), "0")
    private val inputOpacity = InputField(x(14f, 6.2999997f), x(.75f, .3f), "1.0")
    private val checkboxBoundingBox = CheckBox(x(13.2f, 5.9f), "Bounding box", true)

    private val checkboxShadow = CheckBox(x(14f,5.1699996f), "", false)
    private val inputShadowOpacity = InputField(x(14f, 4.7000003f), x(.75f, .3f), "0.5")
    private val inputShadowScale = InputField(x(14f, 4.2999997f), x(.75f, .3f), "0.5")
    private val inputShadowOffset = InputField(x(14f, 3.9f), x(1.5f, .3f), "0f, 0f")

    /**
     * Holds every component in the order they are drawn and updated; only the InputField entries
     * are deselected on clicks and checked by validFields.
     */
    val inputs: List<UiComponent> = listOf(
        inputPosition,
        inputScale,
        checkboxShadow,
        inputShadowOpacity,
        inputShadowScale,
        inputShadowOffset,
        inputLayer,
        inputOpacity,
        checkboxBoundingBox
    )

    private fun populateInputs(areaEntity: GraphicEntity) {
        // Skips the refresh while any field is selected, so text being typed is not overwritten by
        // the entity's values on every frame.
        if (!validFields()) return

        inputPosition.text = areaEntity.base.position.toEditStr()
        inputScale.text = areaEntity.base.size.toEditStr()
        checkboxShadow.checked = areaEntity.data.shadow
        inputLayer.text = areaEntity.data.layer.toString()
        inputShadowOpacity.text = areaEntity.data.shadowOpacity.toString()
        inputShadowScale.text = areaEntity.data.shadowSize.toString()
        inputOpacity.text = areaEntity.data.opacity.toString()
        checkboxBoundingBox.checked = areaEntity.base.boundingBox
        inputShadowOffset.text = areaEntity.data.shadowOffset.toEditStr()
    }

    fun draw(areaEntity: GraphicEntity) {
        spriteBatch.begin()
        font.color = Color.WHITE
        // Labels are drawn inside one begin/end pair on the imported spriteBatch, which is closed
        // before the components draw themselves.
        font.draw(spriteBatch, areaEntity.base.id, 1572f, 966f)
        font.draw(spriteBatch, "Position:", 1584f, 929.99994f)
        font.draw(spriteBatch, "Scale:", 1584f, 881.99994f)
        font.draw(spriteBatch, "Layer:", 1584f, 833.99994f)
        font.draw(spriteBatch, "Opacity", 1584f, 785.99994f)
        font.draw(spriteBatch, "Shadow", 1584f, 641.99994f)
        font.draw(spriteBatch, "Opacity:", 1584f, 593.99994f)
        font.draw(spriteBatch, "Scale:", 1584f, 545.99994f)
        font.draw(spriteBatch, "Offset:", 1584f, 497.9999f)
        spriteBatch.end()

        inputs.forEach { it.draw() }
    }

    fun update(areaEntity: GraphicEntity) {
        // Refresh runs before deselection, so on the frame a field is deselected nothing is
        // written for it and it shows the entity's value only from the next update.
        populateInputs(areaEntity)

        if (leftClick() || rightClick() || enterClick()) {
            inputs.forEach {
                if (it is InputField) {
                    it.selected = false
                }
            }
        }

        inputs.forEach { it.update() }

        // Writing runs after the components update, so changes made by their update calls reach
        // the entity in the same frame.
        updateEntity(areaEntity)
    }

    /**
     * Runs f only for a non-null receiver, so a parser returning null leaves the matching entity
     * property unchanged.
     */
    private fun <T> T?.ifNotNull(f: (T) -> Unit) {
        this ?: return
        f(this)
    }

    private fun updateEntity(areaEntity: GraphicEntity) {
        // Only selected fields are parsed and written, each only when its parse yields a value.
        if (inputPosition.selected) inputPosition.text.toVector2().ifNotNull { areaEntity.base.position = it }
        if (inputScale.selected) inputScale.text.toVector2().ifNotNull { areaEntity.base.size = it }
        if (inputLayer.selected) inputLayer.text.toValidInt().ifNotNull { areaEntity.data.layer = it }
        if (inputOpacity.selected) inputOpacity.text.toValidFloat().ifNotNull { areaEntity.data.opacity = it }
        if (inputShadowOpacity.selected) inputShadowOpacity.text.toValidFloat().ifNotNull { areaEntity.data.shadowOpacity = it }
        if (inputShadowScale.selected) inputShadowScale.text.toValidFloat().ifNotNull { areaEntity.data.shadowSize = it }
        if (inputShadowOffset.selected) inputShadowOffset.text.toVector2().ifNotNull { areaEntity.data.shadowOffset = it }
        // Checkbox states are copied on every update whatever the selection, and the entity's
        // update is called even when nothing changed.
        areaEntity.data.shadow = checkboxShadow.checked
        areaEntity.base.boundingBox = checkboxBoundingBox.checked
        areaEntity.update()
    }

    /**
     * True when no InputField is selected; CheckBoxes play no part.
     */
    private fun validFields() = !inputs.filterIsInstance<InputField>().any { it.selected }
}
