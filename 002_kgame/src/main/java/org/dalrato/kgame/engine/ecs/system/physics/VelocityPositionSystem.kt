/*
 * Keeps positions and velocities in step with physics each frame, timed under the physics
 * profiler. Entities with a sensor or dynamic body take their position from that body and push
 * their velocity onto it. Entities with velocity but neither body type are moved by integrating
 * velocity over the frame time.
 */
package org.dalrato.kgame.engine.ecs.system.physics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.times
import org.dalrato.kgame.engine.values.ProfilerName

class VelocityPositionSystem() : EntitySystem() {
    /**
     * These arrays are filled in addedToEngine, so update must not run before the system is added
     * to an engine; Ashley keeps them current as components change.
     */
    private lateinit var entities: ImmutableArray<Entity>
    private lateinit var movingGraphics: ImmutableArray<Entity>
    private lateinit var sensors: ImmutableArray<Entity>
    override fun addedToEngine(engine: Engine) {
        entities = engine.getEntitiesFor(Family.all(
                DynamicBodyComponent::class.java,
                VelocityComponent::class.java,
                PositionComponent::class.java).get())

        // Excluding both body types keeps an entity from being moved both by the physics world and
        // by the integration below.
        movingGraphics = engine.getEntitiesFor(
            Family.all(
                VelocityComponent::class.java,
                PositionComponent::class.java)
                .exclude(
                    DynamicBodyComponent::class.java,
                    SensorBodyComponent::class.java)
                .get())

        sensors = engine.getEntitiesFor(Family.all(
            SensorBodyComponent::class.java,
            VelocityComponent::class.java,
            PositionComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        profile(engine, ProfilerName.PHYSICS) {
            sensors.forEach { e ->
                Mapper.sensorBody[e]?.run {
                    val pos = Mapper.position[e]
                    val vel = Mapper.velocity[e]
                    pos.pos = sensor.position
                    sensor.linearVelocity = vel.speed
                }
            }
            entities.forEach { e ->
                Mapper.dynamicBody[e]?.run {
                    val pos = Mapper.position[e]
                    val vel = Mapper.velocity[e]
                    pos.pos = body.position
                    body.linearVelocity = vel.speed
                }
            }
            movingGraphics.forEach { e ->
                val pos = Mapper.position[e]
                // A speed of (2, 0) at 0.016 s per frame moves the entity 0.032 units along x.
                val vel = Mapper.velocity[e].speed * deltaTime
                pos.pos += vel
            }
        }
    }
}
