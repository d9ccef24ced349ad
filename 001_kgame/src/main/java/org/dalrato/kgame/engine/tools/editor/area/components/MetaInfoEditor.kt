/*
 * Edits a shared AreaMetaInfo through four input fields, one per value. Each update first copies
 * the stored values into the fields unless one is selected. It then deselects every field on a
 * click or enter, runs each field's update, and writes back any text that parses. Because the held
 * object is changed in place, other holders of it see the edits at once. draw only renders labels
 * and fields and changes nothing.
 */
package org.dalrato.kgame.engine.tools.editor.area.components

import com.badlogic.gdx.graphics.Color
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.ifNotNull
import org.dalrato.kgame.engine.tools.editor.area.toValidInt
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.enterClick
import org.dalrato.kgame.engine.tools.ui.font
import org.dalrato.kgame.engine.tools.ui.leftClick
import org.dalrato.kgame.engine.tools.ui.rightClick
import org.dalrato.kgame.engine.tools.ui.spriteBatch
import org.dalrato.kgame.engine.tools.ui.components.InputField

/**
 * Form for the area's meta info, shown in the right panel while no entity is selected.
 */
class MetaInfoEditor(val areaMetaInfo: AreaMetaInfo) {
  /**
   * Fields start empty and are filled by the first update; the rows sit 0.4 ui units apart at x
   * 14.
   */
  private val inputWeight = InputField(x(14f, 7.5f), x(0.75f, 0.3f), "")
  private val inputMaxOcc = InputField(x(14f, 7.1f), x(0.75f, 0.3f), "")
  private val inputMinMapTier = InputField(x(14f, 6.7f), x(0.75f, 0.3f), "")
  private val inputMaxMapTier = InputField(x(14f, 6.2999997f), x(0.75f, 0.3f), "")

  val inputs: List<UiComponent> = listOf(
    inputWeight,
    inputMaxOcc,
    inputMinMapTier,
    inputMaxMapTier,
  )

  /**
   * Skipped while any field is selected, so text being typed is not overwritten every frame.
   */
  private fun populateInputs() {
    // All four inputs are InputFields, so the filter keeps every one.
    if (inputs.filterIsInstance<InputField>().any { it.selected }) return

    inputWeight.text = areaMetaInfo.weight.toString()
    inputMaxOcc.text = areaMetaInfo.maxOcc.toString()
    inputMinMapTier.text = areaMetaInfo.minMapTier.toString()
    inputMaxMapTier.text = areaMetaInfo.maxMapTier.toString()
  }

  fun draw() {
    spriteBatch.begin()
    font.color = Color.GRAY
    // Labels are placed in pixels while the fields use ui units; label rows step down 48 px as
    // field rows step down 0.4.
    font.draw(spriteBatch, "Area", 1572f, 966f)
    font.color = Color.WHITE
    font.draw(spriteBatch, "Weight:", 1584f, 929.99994f)
    font.draw(spriteBatch, "Max occ:", 1584f, 881.99994f)
    font.draw(spriteBatch, "Min tier:", 1584f, 833.99994f)
    font.draw(spriteBatch, "Max tier:", 1584f, 785.99994f)
    spriteBatch.end()

    inputs.forEach { it.draw() }
  }

  fun update() {
    populateInputs()
    // Once no field is selected, the next update rewrites every field from areaMetaInfo, so text
    // that did not parse reverts to the stored value.
    if (leftClick() || rightClick() || enterClick()) {
      inputs.forEach { if (it is InputField) it.selected = false }
    }
    inputs.forEach { it.update() }

    // Text that is not a number leaves the value unchanged.
    inputWeight.text.toValidInt().ifNotNull { areaMetaInfo.weight = it }
    inputMaxOcc.text.toValidInt().ifNotNull { areaMetaInfo.maxOcc = it }
    inputMinMapTier.text.toValidInt().ifNotNull { areaMetaInfo.minMapTier = it }
    inputMaxMapTier.text.toValidInt().ifNotNull { areaMetaInfo.maxMapTier = it }
  }
}
