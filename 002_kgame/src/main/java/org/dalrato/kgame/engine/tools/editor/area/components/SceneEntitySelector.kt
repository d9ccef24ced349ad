/*
 * Picks which scene entity of a given type lies under the pointer and draws a red outline around
 * the chosen one. Repeated right clicks cycle through entities stacked under the pointer by way of
 * a running counter. Without a click, the current selection is kept as long as it is still under
 * the pointer.
 */
package org.dalrato.kgame.engine.tools.editor.area.components

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import ktx.graphics.rect
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.pointerWithinSquare
import org.dalrato.kgame.engine.tools.editor.area.AreaEntity
import org.dalrato.kgame.engine.tools.editor.area.CollisionEntity
import org.dalrato.kgame.engine.tools.editor.area.EntityType
import org.dalrato.kgame.engine.tools.editor.area.GraphicEntity
import org.dalrato.kgame.engine.tools.ui.rightClick

class SceneEntitySelector(private val scene: SceneContainer) {
    /**
     * Counts right clicks across calls and is never reset; select uses it modulo the candidate
     * count.
     */
    var tries = 0

    fun select(
        type: EntityType,
        currentlySelected: AreaEntity?,
    ): AreaEntity? {

        val rightClicked = rightClick()

        if (rightClicked) {
            tries++
        }

        val selectables = scene.items
            .filter { entity ->
                when (type) {
                    EntityType.GRAPHICS -> entity is GraphicEntity
                    EntityType.COLLISION -> entity is CollisionEntity
                }
            }
            .filter {
                // Converts the center position to the lower-left corner before the pointer hit
                // test.
                val pos = it.base.position - (it.base.size.copy().scl(0.5f))
                pointerWithinSquare(pos, it.base.size)
            }

        // nothing right clicked
        if (!rightClicked) {
            // current is still best choise
            if (selectables.contains(currentlySelected)) {
                return currentlySelected
            }
        }

        val size = selectables.size
        if (size == 0) return null
        // Example: three candidates and tries 4 give index 1; each further right click advances
        // the index by one and wraps.
        return selectables[tries % size]
    }

    fun drawBoxAroundSelected(areaEntity: AreaEntity?) {
        // draw box around selected click.
        if (areaEntity != null) {
            val gShapeRenderer = globals.drawGfx.shapeRenderer
            // Begins and ends its own line batch, so it must not be called while this shape
            // renderer is already drawing.
            gShapeRenderer.begin(ShapeRenderer.ShapeType.Line)
            gShapeRenderer.color = Color.RED

            gShapeRenderer.rect(
                (areaEntity.base.position - (areaEntity.base.size.copy().scl(0.5f))).dw(),
                (areaEntity.base.size.dw())
            )
            gShapeRenderer.end()
        }
    }

}
