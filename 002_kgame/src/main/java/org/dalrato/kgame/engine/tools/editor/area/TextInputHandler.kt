/*
 * Installs a single libGDX input processor that edits the text of the selected input fields and
 * lets the selected area entity be dragged and resized with the mouse. The processor keeps a drag
 * offset and the entity being dragged between touch events, which `touchDown` and `touchUp` reset.
 * `sceneSelected` is read again on every event, so reassigning it retargets dragging and
 * scrolling. Every callback returns true, so each event is reported as handled.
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
import org.dalrato.kgame.engine.tools.ui.components.CheckBox
import org.dalrato.kgame.engine.tools.ui.components.IconList
import org.dalrato.kgame.engine.tools.ui.components.InputField
import org.dalrato.kgame.engine.tools.ui.controlDown
import org.dalrato.kgame.engine.tools.ui.leftClick
import org.dalrato.kgame.engine.tools.ui.shiftDown
import kotlin.math.max

data class TextInputHandler(
    val inputFields: List<InputField>,
    val iconList: IconList,
    var sceneSelected: AreaEntity? = null,
    val displayGrid: CheckBox,
    val gridSize: Float
) {
    init {
        // Assigning the global processor replaces whichever one was installed before, so a second
        // handler would take over all input from this one.
        Gdx.input.inputProcessor = object : InputProcessor {
            // The pointer-to-entity offset is kept so the entity does not jump to the cursor when
            // a drag starts.
            var clickPosOffset: Vector2? = null
            var draggingEntity: AreaEntity? = null

            override fun keyDown(keycode: Int): Boolean {
                return true
            }

            override fun keyUp(keycode: Int): Boolean {
                return true
            }

            override fun keyTyped(character: Char): Boolean {
                // Every selected field receives the same character. Ctrl+Backspace clears a field,
                // and plain Backspace removes one character (nothing happens on empty text).
                inputFields.filter { it.selected }.forEach {
                    if (character == '\b') {
                        if (controlDown()) {
                            it.text = ""
                            return@forEach
                        }
                        it.text = it.text.dropLast(1)
                        return@forEach
                    }
                    // Other control characters, such as tab or newline, are dropped rather than
                    // inserted.
                    if (character.isISOControl())
                        return@forEach
                    it.text += character
                }
                return true
            }

            override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
                // Clearing the entity here forces the next drag to capture a fresh offset.
                draggingEntity = null
                return true
            }

            override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
                clickPosOffset = null
                draggingEntity = null
                return true
            }

            override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
                sceneSelected?.let {
                    if (isInsideScene().not() || leftClick())
                        return@let
                    if (Gdx.input.isButtonPressed(Input.Buttons.LEFT).not())
                        return@let

                    // The offset is captured again on a new press, after a selection change, or
                    // after a release. For example, an entity at (10,10) grabbed at (12,15) gets
                    // the offset (-2,-5).
                    if (draggingEntity == null ||
                        draggingEntity != sceneSelected ||
                        clickPosOffset == null
                    ) {
                        draggingEntity = it
                        val pointer = scaledPointer()
                        clickPosOffset = Vector2(
                            sceneSelected!!.base.position.x - pointer.x,
                            sceneSelected!!.base.position.y - pointer.y,
                        )
                    }

                    iconList.selected = null

                    val newPos = scaledPointer() + clickPosOffset!!

                    // `toInt` truncates toward zero. With a gridSize of 16, x = 37 gives 2 * 16 =
                    // 32, while x = -5 gives 0 rather than -16.
                    if(displayGrid.checked) {
                        // snap the position to the grid
                        val gridSizeX = (newPos.x / gridSize).toInt() * gridSize
                        val gridSizeY = (newPos.y / gridSize).toInt() * gridSize
                        sceneSelected!!.base.position = x(gridSizeX, gridSizeY)
                        sceneSelected!!.update()
                    }
                    else {
                        sceneSelected!!.base.position = newPos
                        sceneSelected!!.update()
                    }
                }
                return true
            }

            override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
                return true
            }

            override fun scrolled(amountX: Float, amountY: Float): Boolean {
                val zoomFactor = 0.02f
                val minimumSize = 0.05f
                val step = minimumSize

                sceneSelected?.also { entity ->
                    iconList.selected = null
                    val x = entity.base.size.component1()
                    val y = entity.base.size.component2()
                    // Scrolling down (positive amountY) shrinks the entity. Each notch changes the
                    // size by 0.05 world units.
                    val sizeIncrease = step * amountY * -1f

                    // Ctrl is checked before Shift, so Ctrl+Shift resizes only the height.
                    if (controlDown()) {
                        entity.base.size.y = max(entity.base.size.y + sizeIncrease, minimumSize)
                    } else if (shiftDown()) {
                        entity.base.size.x = max(entity.base.size.x + sizeIncrease, minimumSize)
                    } else {
                        // Both axes scale by 0.16 * amountY of their current size. For example,
                        // with amountY = 1 a size of (2,1) becomes (1.68,0.84). Each axis is then
                        // clamped to at least 0.05.
                        val sizeIncrease = Vector2(
                            zoomFactor * amountY * x * 8,
                            zoomFactor * amountY * y * 8
                        )
                        entity.base.size -= sizeIncrease

                        if (entity.base.size.x < minimumSize) {
                            entity.base.size.x = minimumSize
                        }
                        if (entity.base.size.y < minimumSize) {
                            entity.base.size.y = minimumSize
                        }
                    }

                    entity.update()
                }
                return true
            }
        }
    }
}
