/*
 * Advances the Box2D world once per engine update and keeps it in step with the entity engine.
 * When added, it registers listeners that destroy an entity's body or sensor body as the entity
 * leaves the engine. It also installs a CollisionHandler as the world's contact listener. The step
 * runs inside the profiler's BOX2D section.
 */
package org.dalrato.kgame.engine.ecs.system.physics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntityListener
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.values.ProfilerName

class Box2dSystem(
    private val world: World,
) : EntitySystem() {

    class RemoveBodies(private val world: World) : EntityListener {
        override fun entityAdded(entity: Entity?) {}
        override fun entityRemoved(entity: Entity) {
            // The listener's family requires DynamicBodyComponent, so the non-null assertion
            // relies on the component still being attached when the removal is reported.
            val box2d = Mapper.dynamicBody.get(entity)!!
            world.destroyBody(box2d.body)
        }
    }

    class RemoveSensors(private val world: World) : EntityListener {
        override fun entityAdded(entity: Entity?) {}
        override fun entityRemoved(entity: Entity) {
            // The sensor body is optional; entities whose sensor was never set are skipped.
            Mapper.sensorBody.get(entity)?.sensor?.let { world.destroyBody(it) }
        }
    }


    override fun addedToEngine(engine: Engine) {
        engine.addEntityListener(Family.all(DynamicBodyComponent::class.java).get(), RemoveBodies(world))
        engine.addEntityListener(Family.all(SensorBodyComponent::class.java).get(), RemoveSensors(world))

        world.setContactListener(CollisionHandler(engine))
    }

    override fun update(deltaTime: Float) {
        engine.profile(ProfilerName.BOX2D) {
            // The world steps by the frame's own deltaTime with 8 velocity and 3 position
            // iterations, so the simulated step length varies with frame time.
            world.step(deltaTime, 8, 3)
        }
    }
}
