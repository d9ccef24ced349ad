/*
 * Puts a graphic entity's data into an Ashley Entity for the area editor. The constructor attaches
 * sprite and position components, plus a shadow component when data.shadow is set. update rebuilds
 * those components after edits, and save writes the base, texture and data fields on one line.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.storage.TextureMetaStore

data class GraphicEntity(
    override val base: BaseEntityData,
    var gfx: TextureMetaStore.TextureMeta,
    val data: GraphicEntityData,
) : AreaEntity() {
    override val entity = Entity()

    init {
        addComponents(entity)
    }

    /**
     * Clearing all components before re-adding keeps the entity in step with edits; for example,
     * turning shadow off drops the old ShadowComponent.
     */
    override fun update() {
        entity.removeAll()
        addComponents(entity)
    }

    override fun save(): String {
        // Each line is trimmed and the lines are joined with no separator, so the leading '|'
        // marks split the fields, giving e.g. "gfx|id=a|position=1.0,2.0|size=…".
        return """
            gfx
            |id=${base.id}
            |position=${base.position.x},${base.position.y}
            |size=${base.size.x},${base.size.y}
            |textureId=${gfx.name}
            |layer=${data.layer}
            |shadow=${data.shadow}
            |shadowOpacity=${data.shadowOpacity}
            |shadowSize=${data.shadowSize}
            |opacity=${data.opacity}
            |shadowOffset=${data.shadowOffset.x},${data.shadowOffset.y}
            |boundingBox=${base.boundingBox}
        """.trimIndent().split("\n").joinToString("") { it.trim() }
    }

    /**
     * gfx is passed on as the same reference; only base and data go through deepCopy.
     */
    fun deepCopy(newId: Boolean) = GraphicEntity(base.deepCopy(newId), gfx, data.deepCopy())

    private fun addComponents(entity: Entity) {
        entity.add(
            SpriteGfxComponent(
                gfx.texture,
                base.size,
                data.layer,
                opacity = data.opacity,
            ),
        ).add(
            PositionComponent(base.position),
        )
        if (data.shadow) {
            entity.add(
                ShadowComponent(
                    opacity = data.shadowOpacity,
                    offset = data.shadowOffset,
                    scale = data.shadowSize,
                ),
            )
        }
    }
}
