/*
 * Drives the Box2D world from the Ashley engine and ties physics bodies to entity lifetime. When
 * the system is added to an engine, it registers two listeners. They destroy an entity's dynamic
 * body or sensor body as that entity leaves the engine. It also installs CollisionHandler as the
 * world's contact listener, so contacts raised during a step become components. Each update
 * advances the world by the frame's delta time inside a profiling block.
 */
package org.dalrato.kgame.engine.ecs.collision.system

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntityListener
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.values.ProfilerName

class Box2dSystem(private val world: World) : EntitySystem() {

    class RemoveBodies(private val world: World) : EntityListener {
        override fun entityAdded(entity: Entity?) {

        }

        /**
         * The family filter guarantees a DynamicBodyComponent, and `!!` throws if the mapper still
         * yields null.
         */
        override fun entityRemoved(entity: Entity) {
            // remove body from World
            world.destroyBody(Mapper.dynamicBody.get(entity)!!.body)
        }
    }

    class RemoveSensors(private val world: World) : EntityListener {
        override fun entityAdded(entity: Entity?) {

        }

        /**
         * Unlike RemoveBodies, a missing component or null sensor body is tolerated and nothing is
         * destroyed.
         */
        override fun entityRemoved(entity: Entity) {
            // remove body from World
            val component = Mapper.sensorBody.get(entity)
            component?.sensor?.let {
                world.destroyBody(it)
            }
        }
    }

    override fun addedToEngine(engine: Engine) {
        engine.addEntityListener(Family.all(DynamicBodyComponent::class.java).get(), RemoveBodies(world))
        engine.addEntityListener(Family.all(SensorBodyComponent::class.java).get(), RemoveSensors(world))
        world.setContactListener(CollisionHandler(engine))
    }


    override fun update(deltaTime: Float) {
        engine.profile(ProfilerName.BOX2D) {
            // The step uses 8 velocity and 3 position iterations, and its length is the frame's
            // delta time rather than a fixed timestep.
            world.step(deltaTime, 8, 3)
        }
    }
}
