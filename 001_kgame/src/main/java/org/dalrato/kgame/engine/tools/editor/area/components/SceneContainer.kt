/*
 * Keeps the editor's area entities in a list that stays in step with an Ashley engine, so each add
 * or remove updates both. load replaces the whole scene. The query methods filter by entity type
 * or measure the extent of the entities whose base has the boundingBox flag set. gridBox builds on
 * boundingBox and widens that extent outward to whole grid cells.
 */
package org.dalrato.kgame.engine.tools.editor.area.components

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.EngineConfig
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
    data class BoundingBox(
        val pos: Vector2,
        val size: Vector2,
    )

    fun add(areaEntity: AreaEntity) {
        items.add(areaEntity)
        engine.addEntity(areaEntity.entity)
    }

    fun remove(areaEntity: AreaEntity) {
        items.remove(areaEntity)
        engine.removeEntity(areaEntity.entity)
    }

    fun load(entities: List<AreaEntity>) {
        // items is swapped for a fresh list before removal, so remove() works on the new empty
        // list instead of the one being iterated, and only the engine removal has any effect.
        val old = items
        items = mutableListOf()
        old.forEach { remove(it) }
        entities.forEach { add(it) }
    }

    fun areaEntities(): MutableList<AreaEntity> {
        return items
    }

    fun areaEntities(type: EntityType): List<AreaEntity> {
        return when (type) {
            EntityType.GRAPHICS -> items.filterIsInstance<GraphicEntity>()
            EntityType.COLLISION -> items.filterIsInstance<CollisionEntity>()
        }
    }

    /**
     * Positions are centers: a single flagged entity at (10,10) with size (4,2) spans (8,9) to
     * (12,11), giving pos (8,9) and size (4,2).
     */
    fun boundingBox(): BoundingBox {
        if (items.none { it.base.boundingBox }) {
            return BoundingBox(x(0f, 0f), x(0f, 0f))
        }

        val minCorners = items.filter { it.base.boundingBox }.map { it.base.position - it.base.size.copy().scl(0.5f) }
        val maxCorners = items.filter { it.base.boundingBox }.map { it.base.position + it.base.size.copy().scl(0.5f) }

        val posMinX = minCorners.minOf { it.x }
        val posMinY = minCorners.minOf { it.y }
        val posMaxX = maxCorners.maxOf { it.x }
        val posMaxY = maxCorners.maxOf { it.y }

        return BoundingBox(Vector2(posMinX, posMinY), Vector2(posMaxX - posMinX, posMaxY - posMinY))
    }

    /**
     * Boundingbox restricted to the grid.
     */
    fun gridBox(gridSize: Float = EngineConfig.Engine.gridSize): BoundingBox {
        val box = boundingBox()
        // A cell is always added, even on exact multiples: with gridSize 10, a width of 25
        // truncates to 2 and becomes 3, and a width of 20 also becomes 3.
        val width = (box.size.x / gridSize).toInt() + 1
        val height = (box.size.y / gridSize).toInt() + 1
        val size = Vector2(width.toFloat(), height.toFloat())
        // The returned size counts cells, not world units; grown is the spare world space, split
        // evenly between both sides, so (3*10)-25 = 5 moves pos back by 2.5.
        val grown = size.copy().scl(gridSize) - box.size
        return BoundingBox(box.pos - grown.scl(0.5f), size)
    }
}
