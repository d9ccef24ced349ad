/*
 * Keeps a Box2D static body, attached to its own Ashley entity, in step with the shared
 * BaseEntityData. update rebuilds that body after edits, save serialises the data, and deepCopy
 * rebuilds in a given world.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.component.physics.StaticBodyComponent

data class CollisionEntity(val world: World, override val base: BaseEntityData) : AreaEntity(null) {

    override val entity = Entity()
    private var staticBodyComponent = StaticBodyComponent(world, entity, base.position, base.size)

    init {
        entity.add(staticBodyComponent)
    }

    override fun update() {
        // Recreate the static body with the current position and size
        world.destroyBody(staticBodyComponent.body)
        staticBodyComponent = StaticBodyComponent(world, entity, base.position, base.size)
        entity.removeAll()
        entity.add(staticBodyComponent)
    }

    /**
     * Lines are trimmed and joined without separators, giving e.g.
     * collision|id=entity_x|position=1.0,2.0|size=3.0,4.0|boundingBox=true.
     */
    override fun save(): String = """
            collision
            |id=${base.id}
            |position=${base.position.x},${base.position.y}
            |size=${base.size.x},${base.size.y}
            |boundingBox=${base.boundingBox}
        """.trimIndent()
        .split("\n").joinToString("") { it.trim() }

    fun deepCopy(newId: Boolean, world: World): AreaEntity {
        val base = base.deepCopy(newId)
        return CollisionEntity(world, base)
    }
}
