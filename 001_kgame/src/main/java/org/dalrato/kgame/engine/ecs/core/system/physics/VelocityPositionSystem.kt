/*
 * Keeps physics bodies and ECS components in step each frame, inside a profile block named
 * PHYSICS. Entities with a sensor or dynamic body take their position from the body, and their
 * VelocityComponent speed is pushed into the body, so the body owns position and the component
 * owns velocity. Entities with velocity and position but neither body kind are moved here by speed
 * times deltaTime. The three groups are fetched in addedToEngine, so update relies on the system
 * having been added first.
 */
package org.dalrato.kgame.engine.ecs.core.system.physics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.times
import org.dalrato.kgame.engine.values.ProfilerName

/**
 * Synchronizes the physics simulation with the PositionComponent
 */
class VelocityPositionSystem : EntitySystem() {

    private lateinit var entities: ImmutableArray<Entity>
    private lateinit var movingGraphics: ImmutableArray<Entity>
    private lateinit var sensors: ImmutableArray<Entity>

    /**
     * getEntitiesFor returns live views that the engine keeps current, so entities added later
     * show up without querying again.
     */
    override fun addedToEngine(engine: Engine) {
        entities = engine.getEntitiesFor(
            Family.all(
                DynamicBodyComponent::class.java,
                VelocityComponent::class.java,
                PositionComponent::class.java
            ).get()
        )
        // Excluding both body kinds keeps an entity from being moved by a body copy and also by
        // the integration step below.
        movingGraphics = engine.getEntitiesFor(
            Family.all(VelocityComponent::class.java, PositionComponent::class.java).exclude(
                DynamicBodyComponent::class.java, SensorBodyComponent::class.java
            ).get()
        )
        sensors = engine.getEntitiesFor(
            Family.all(
                SensorBodyComponent::class.java,
                VelocityComponent::class.java,
                PositionComponent::class.java
            ).get()
        )
    }

    override fun update(deltaTime: Float) = profile(engine, ProfilerName.PHYSICS) {
        for (entity in sensors) {
            val sc = Mapper.sensorBody.get(entity) ?: continue
            val pos = Mapper.position.get(entity)
            val vel = Mapper.velocity.get(entity)
            // The position is read back from the sensor before its velocity is overwritten, so it
            // reflects the body's current state.
            pos.pos = sc.sensor.position
            sc.sensor.linearVelocity = vel.speed
        }

        for (entity in entities) {
            val db = Mapper.dynamicBody.get(entity) ?: continue
            val pos = Mapper.position.get(entity)
            val vel = Mapper.velocity.get(entity)
            pos.pos = db.body.position
            db.body.linearVelocity = vel.speed
        }

        for (entity in movingGraphics) {
            val pc = Mapper.position.get(entity)
            val vel = Mapper.velocity.get(entity)
            // Explicit Euler step: speed (2, 0) with deltaTime 0.016 moves the position by (0.032,
            // 0).
            pc.pos = pc.pos + vel.speed * deltaTime
        }
    }

}
