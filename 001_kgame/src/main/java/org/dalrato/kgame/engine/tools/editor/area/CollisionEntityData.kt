/*
 * Holds editor data for a collision entity: fromString parses it from a key/value string, deepCopy
 * duplicates it, and toCollisionEntity wraps the fields in BaseEntityData to build a
 * CollisionEntity in a Box2D world.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.math.copy

data class CollisionEntityData(
    val id: String,
    val position: Vector2,
    val size: Vector2,
    var boundingBox: Boolean,
) : AreaEntityData() {
    fun toCollisionEntity(world: World): CollisionEntity {
        return CollisionEntity(
            world,
            BaseEntityData(
                position = position.copy(),
                size = size.copy(),
                boundingBox = boundingBox,
                id = id,
            ),
        )
    }

    /**
     * The position can be overridden so the copy lands elsewhere; by default it keeps this
     * entity's position.
     */
    fun deepCopy(position: Vector2 = this.position) = CollisionEntityData(
        id = this.id,
        position = position.copy(),
        size = this.size.copy(),
        boundingBox = this.boundingBox,
    )

    companion object {
        fun fromString(data: String): CollisionEntityData {
            val attr = dataMapFromStr(data)
            // A missing id, position or size, or a null from toVector2, throws through !!;
            // boundingBox is true when absent, and otherwise only for a case-insensitive "true".
            return CollisionEntityData(
                id = attr["id"]!!,
                position = attr["position"]!!.toVector2()!!,
                size = attr["size"]!!.toVector2()!!,
                boundingBox = attr.getOrDefault("boundingBox", "true").toBoolean(),
            )
        }
    }
}
