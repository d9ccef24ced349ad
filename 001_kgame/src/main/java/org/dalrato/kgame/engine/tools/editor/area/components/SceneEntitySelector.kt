/*
 * Picks the scene entity of a given type that lies under the pointer, stepping through overlapping
 * candidates on each right click, and outlines the chosen one in red. select returns the previous
 * selection while it stays under the pointer, so passing its last result back in keeps the choice
 * stable.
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

/**
 * Used to select an entity from the scene.
 */
class SceneEntitySelector(
    private val scene: SceneContainer,
) {
    /**
     * Counts right clicks across all calls and is never reset; select takes it modulo the
     * candidate count to step through overlaps.
     */
    var tries = 0

    fun select(type: EntityType, currentlySelected: AreaEntity?): AreaEntity? {
        // Keep prioritizing the currently selected
        val rightClicked = rightClick()
        if (rightClicked) {
            tries++
        }

        val selectables = scene.items
            .filter {
                when (type) {
                    EntityType.GRAPHICS -> it is GraphicEntity
                    EntityType.COLLISION -> it is CollisionEntity
                }
            }
            .filter { pointerWithinSquare(it.base.position - it.base.size.copy().scl(0.5f), it.base.size) }

        // Without a right click, a selection that is still hovered wins, even if tries would point
        // at another candidate.
        if (!rightClicked && selectables.contains(currentlySelected)) {
            return currentlySelected
        }

        val numberOfClicked = selectables.size

        if (numberOfClicked == 0) {
            return null
        }

        // Candidates keep scene order: with three overlapping candidates and tries at 4, index 4 %
        // 3 = 1 is returned.
        return selectables[tries % numberOfClicked]
    }

    fun drawBoxAroundSelected(areaEntity: AreaEntity?) {
        if (areaEntity != null) {
            val gShapeRenderer = globals.drawGfx.shapeRenderer
            // ShapeRenderer needs begin and end around drawing; the rect starts at the entity's
            // minimum corner, because position is its center.
            gShapeRenderer.begin(ShapeRenderer.ShapeType.Line)
            gShapeRenderer.setColor(Color.RED)
            gShapeRenderer.rect(
                dw(areaEntity.base.position - areaEntity.base.size.copy().scl(0.5f)),
                dw(areaEntity.base.size),
            )
            gShapeRenderer.end()
        }
    }
}
