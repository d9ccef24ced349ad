/*
 * Installs a libGDX InputProcessor as soon as it is constructed, replacing whatever processor was
 * set before. Typed characters go to every selected input field. Left-button drags move the entity
 * in sceneSelected, snapping to the grid when displayGrid is checked, and the scroll wheel resizes
 * that entity. Callers change sceneSelected from outside, while the drag state lives inside the
 * processor and is reset on each touch down and touch up. Every callback returns true, reporting
 * the event as handled.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.ui.controlDown
import org.dalrato.kgame.engine.tools.ui.leftClick
import org.dalrato.kgame.engine.tools.ui.shiftDown
import org.dalrato.kgame.engine.tools.ui.components.CheckBox
import org.dalrato.kgame.engine.tools.ui.components.IconList
import org.dalrato.kgame.engine.tools.ui.components.InputField
import kotlin.math.max

data class TextInputHandler(
  val inputFields: List<InputField>,
  val iconList: IconList,
  var sceneSelected: AreaEntity? = null,
  val displayGrid: CheckBox,
  val gridSize: Float,
) {
  init {
    Gdx.input.inputProcessor = object : InputProcessor {
      // Entity the current drag was started on, used to spot a selection change in the middle of a
      // drag.
      var draggingEntity: AreaEntity? = null
      // Entity position minus pointer position at drag start, kept so the entity does not jump its
      // origin onto the cursor.
      var clickPosOffset: Vector2? = null
      override fun keyDown(keycode: Int): Boolean {
        return true
      }

      override fun keyUp(keycode: Int): Boolean {
        return true
      }

      override fun keyTyped(character: Char): Boolean {
        val selectedFields = inputFields.filter { it.selected }
        // Each selected field gets the same edit, so several selected fields change together.
        selectedFields.forEach { field ->
          if (character == '\b') {
            // Control+Backspace clears the whole field, and plain Backspace removes one character;
            // dropLast on an empty string stays empty.
            if (controlDown()) {
              field.text = ""
            } else {
              field.text = field.text.dropLast(1)
            }
          } else if (!character.isISOControl()) {
            field.text += character
          }
        }
        return true
      }

      override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        draggingEntity = null
        return true
      }

      override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        clickPosOffset = null
        draggingEntity = null
        return true
      }

      override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        if (sceneSelected != null && isInsideScene() && !leftClick() && Gdx.input.isButtonPressed(Input.Buttons.LEFT)) {
          // Recomputes the offset when no drag is active, when a different entity was selected
          // mid-drag, or after touchUp cleared it. Example: entity at (5,3) and pointer at (6,4)
          // give offset (-1,-1); moving the pointer to (8,4) then places the entity at (7,3).
          if (draggingEntity == null || draggingEntity != sceneSelected || clickPosOffset == null) {
            draggingEntity = sceneSelected
            // Remember where inside the entity the drag started
            val mousePos = scaledPointer()
            clickPosOffset = Vector2(sceneSelected!!.base.position.x - mousePos.x, sceneSelected!!.base.position.y - mousePos.y)
          }

          iconList.selected = null

          if (displayGrid.checked) {
            val pos = scaledPointer() + clickPosOffset!!
            // toInt truncates toward zero, so with gridSize 0.5 a value of 1.7 snaps to 1.5, but
            // -0.3 snaps to 0 rather than -0.5.
            val x = (pos.x / gridSize).toInt() * gridSize
            val y = (pos.y / gridSize).toInt() * gridSize
            sceneSelected!!.base.position = x(x, y)
            sceneSelected!!.update()
          } else {
            sceneSelected!!.base.position = scaledPointer() + clickPosOffset!!
            sceneSelected!!.update()
          }
        }
        return true
      }

      override fun touchCancelled(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        return true
      }

      override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        return true
      }

      override fun scrolled(amountX: Float, amountY: Float): Boolean {
        val padding = 0.05f
        val minSize = 0.05f

        // Scrolling does nothing without a selected entity; a positive amountY shrinks it and a
        // negative one grows it.
        sceneSelected?.let { entity ->
          iconList.selected = null
          // Captures the size before any change, so the proportional step below is based on the
          // original size.
          entity.base.size
            .run { component1() to component2() }
            .let { (x, y) ->
              val xPadding = amountY * padding * -1f
              val yPadding = amountY * padding * -1f

              // Control is checked before Shift, so Control+Shift changes only the height, by 0.05
              // per scroll unit, never below minSize.
              if (controlDown()) {
                entity.base.size.y = max(entity.base.size.y + yPadding, minSize)
              } else if (shiftDown()) {
                entity.base.size.x = max(entity.base.size.x + xPadding, minSize)
              } else {
                // Scales both axes by 16% of their size per scroll unit. Example: size (2,1) with
                // amountY 1 becomes (1.68,0.84).
                entity.base.size -= Vector2(
                  0.02f * amountY * 8f * x,
                  0.02f * amountY * 8f * y,
                )
                // Clamps each axis separately, so a large scroll flattens the size to minSize
                // instead of letting it go negative.
                if (entity.base.size.x < minSize) {
                  entity.base.size.x = minSize
                }
                if (entity.base.size.y < minSize) {
                  entity.base.size.y = minSize
                }
              }
            }
          entity.update()
        }
        return true
      }
    }
  }
}
