/*
 * Backs an area's collision entry with an Ashley Entity that holds one Box2D static body built
 * from the base data's position and size. It writes itself as a single "collision|..." line, which
 * AreaResource reads back.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.physics.box2d.World
import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.ecs.core.component.physics.StaticBodyComponent

data class CollisionEntity(
  val world: World,
  override val base: BaseEntityData,

) : AreaEntity() {
  override val entity = Entity()

  private var staticBodyComponent = StaticBodyComponent(
    world,
    entity,
    base.position,
    base.size,
  )

  init {
    entity.add(staticBodyComponent)
  }

  override fun update() {
    // The old body is destroyed before a new one is built from the current base. The entity is
    // then cleared so that it keeps only the new component.
    world.destroyBody(staticBodyComponent.body)
    staticBodyComponent = StaticBodyComponent(
      world,
      entity,
      base.position,
      base.size,
    )
    entity.removeAll()
    entity.add(staticBodyComponent)
  }

  override fun save(): String {
    return """
            collision
            |id=${base.id}
            |position=${base.position.x},${base.position.y}
            |size=${base.size.x},${base.size.y}
            |boundingBox=${base.boundingBox}
        """.trimIndent().split("\n").joinToString("") { it.trim() }
  }

  fun deepCopy(newId: Boolean, world: World): AreaEntity = CollisionEntity(world, base.deepCopy(newId))
}
