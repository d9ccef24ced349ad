/*
 * Holds an editor entity's position, size and bounding-box flag plus a random id, and builds
 * copies that keep or replace that id.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.math.Vector2
import java.util.UUID
import org.dalrato.kgame.engine.math.copy

data class BaseEntityData(
    var position: Vector2,
    var size: Vector2,
    var boundingBox: Boolean,
    val id: String = "entity_${UUID.randomUUID().toString().drop(15)}"
) {
    fun deepCopy(newId: Boolean): BaseEntityData =
        BaseEntityData(
            position = position.copy(),
            size = size.copy(),
            boundingBox = boundingBox,
            id = if (newId) "entity_${UUID.randomUUID().toString().drop(15)}" else id
        )

}
