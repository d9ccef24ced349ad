/*
 * Holds the editor's scene entities in a list and mirrors each add and remove into an Ashley
 * Engine, so load can swap the whole scene in both at once. Queries filter the list by entity
 * class. boundingBox derives the extent of flagged entities from their centers and sizes, and
 * gridBox widens that extent to whole grid cells.
 */
package org.dalrato.kgame.engine.tools.editor.area.components

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.AreaEntity
import org.dalrato.kgame.engine.tools.editor.area.CollisionEntity
import org.dalrato.kgame.engine.tools.editor.area.EntityType
import org.dalrato.kgame.engine.tools.editor.area.GraphicEntity

class SceneContainer(
    val engine: Engine,
    var items: MutableList<AreaEntity>
) {
    fun add(areaEntity: AreaEntity) {
        items.add(areaEntity)
        // Ashley
        engine.addEntity(areaEntity.entity)
    }

    fun remove(areaEntity: AreaEntity) {
        items.remove(areaEntity)
        // Ashley
        engine.removeEntity(areaEntity.entity)
    }

    fun load(entities: List<AreaEntity>) {
        // The list is swapped first so remove never mutates the list being iterated; its
        // items.remove hits the empty new list, leaving only the engine removal to take effect.
        val oldItems = items
        items = mutableListOf()

        oldItems
            .forEach(this::remove)

        entities
            .forEach(this::add)
    }

    fun areaEntities(): List<AreaEntity> = items

    fun areaEntities(type: EntityType): List<AreaEntity> = when (type) {
        EntityType.GRAPHICS -> items.filterIsInstance<GraphicEntity>()
        EntityType.COLLISION -> items.filterIsInstance<CollisionEntity>()
    }


    fun boundingBox(): BoundingBox {

        // Only entities whose base.boundingBox flag is set count; with none of them, a zero box at
        // the origin is returned.
        if (items.none { item -> item.base.boundingBox }) {
            return BoundingBox(x(0f, 0f), x(0f, 0f))
        }

        // Positions are centers, so the min corner is position minus half the size: center (2,2)
        // with size (2,2) spans (1,1) to (3,3).
        val positions = items.filter { item -> item.base.boundingBox }.map {
            val position = it.base.position
            position - (it.base.size.copy().scl(0.5f))
        }

        val endPositions = items.filter { item -> item.base.boundingBox }.map {
            val position = it.base.position
            position + (it.base.size.copy().scl(0.5f))
        }

        val x = positions.minOf { pos -> pos.x }
        val y = positions.minOf { pos -> pos.y }

        val xEnd = endPositions.maxOf { pos -> pos.x }
        val yEnd = endPositions.maxOf { pos -> pos.y }

        val size = Vector2(
            xEnd - x,
            yEnd - y
        )

        return BoundingBox(Vector2(x, y), size)
    }

    data class BoundingBox(
        val pos: Vector2,
        val size: Vector2
    )

    fun gridBox(gridSize: Float = 0.53333336f): BoundingBox {
        // should be based on boundingBox, but at least an overhead of_one_grid_size.
        // the boundingbox comes automatic from the map / the entities, so it may not line on gridSize

        val bb = boundingBox()
        val size = bb.size

        /**
         * Cell counts always get one extra cell, even on an exact fit: width 1.0 with gridSize 0.5
         * gives 3 cells, a world width of 1.5.
         */
        val gridBoxX = (size.x / gridSize).toInt() + 1
        val gridBoxY = (size.y / gridSize).toInt() + 1
        val sizeGrid = Vector2(gridBoxX.toFloat(), gridBoxY.toFloat())

        // figure out difference between gridsize and bb size, and offset equally at both sides

        val newSize = sizeGrid.copy().scl(gridSize)

        /**
         * The surplus is split so the box grows evenly on both sides: a surplus of 0.5 moves pos
         * back by 0.25. The returned size is in cells, not world units.
         */
        val reminding = newSize - bb.size
        // half it to get equal offset on both sides
        val newPos = bb.pos - (reminding.scl(0.5f))

        return BoundingBox(newPos, sizeGrid)
    }

}
