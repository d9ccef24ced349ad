/*
 * Describes an editor area and places its entities into an Ashley engine at a chosen point,
 * keeping their layout relative to each other.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.components.AreaMetaInfo

data class AreaData(
    val name: String,
    val tags: List<String>,

    val position: Vector2,
    val size: Vector2,
    val gridsize: Vector2,

    val entities: List<AreaEntityData>,

    val metaInfo: AreaMetaInfo,
) {
    fun generateAt(engine: Engine, position: Vector2, world: World) {
        val positions = entities.map {
            when (it) {
                is CollisionEntityData -> it.position
                is GraphicEntityData -> it.position
            }
        }
        // The smallest x and y are taken separately, so the anchor may match no single entity; an
        // empty entity list makes the !! throw.
        val xPos = positions.minByOrNull { it.x }!!.x
        val yPos = positions.minByOrNull { it.y }!!.y
        val zpos = xPos x yPos

        // Example: positions (2,5) and (4,1) give anchor (2,1); placing at (10,10) moves them to
        // (10,14) and (12,10). Only collision entities are given the Box2D world.
        entities.map {
            when (it) {
                is CollisionEntityData -> it.deepCopy(it.position + position - zpos).toCollisionEntity(world)
                is GraphicEntityData -> it.deepCopy(it.position + position - zpos).toGraphicalEntity()
            }
        }
            .forEach { engine.addEntity(it.entity) }
    }
}
