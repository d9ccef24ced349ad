/*
 * Creates a box2dLight point light for entities that carry light data when they join the engine,
 * and removes it when they leave. A following light is attached to the entity's dynamic body.
 * Otherwise a static light is placed at its stored position. Lights are kept in a map keyed by the
 * entity's hash code so removal can find them.
 */
package org.dalrato.kgame.engine.ecs.event

import box2dLight.PointLight
import box2dLight.RayHandler
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntityListener
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.draw.LightFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper

class LightListener(private val rayHandler: RayHandler) : EntityListener {

    private val lights = mutableMapOf<Int, PointLight>()

    override fun entityAdded(entity: Entity) {
        val lightFollow: LightFollowComponent? = Mapper.lightFollow[entity]
        val lightStatic: LightStaticComponent? = Mapper.lightStatic[entity]
        val body: DynamicBodyComponent? = Mapper.dynamicBody[entity]

        // A follow light with no dynamic body falls through to the static branch. An entity with
        // neither gets no light.
        if (lightFollow != null && body != null) {
            // The light starts at the origin because attachToBody below makes it track the body.
            val light = PointLight(rayHandler, lightFollow.rays, lightFollow.color, lightFollow.distance, 0.0f, 0.0f)
            lights[entity.hashCode()] = light

            light.setSoftnessLength(lightFollow.softnessLength)
            // X-ray lights pass through bodies, so this light casts no shadows.
            light.isXray = true
            light.attachToBody(body.body)
            light.setContactFilter(CollisionGroup.ENVIRONMENT_AND_MONSTERS)

        } else if (lightStatic != null) {
            val light = PointLight(rayHandler, lightStatic.rays, lightStatic.color, lightStatic.distance, lightStatic.pos.x, lightStatic.pos.y)
            lights[entity.hashCode()] = light

            light.setSoftnessLength(lightStatic.softnessLength)
            light.isXray = true
            light.setContactFilter(CollisionGroup.ENVIRONMENT_AND_MONSTERS)
        }
    }

    override fun entityRemoved(entity: Entity) {
        // The light is removed from the ray handler before its map entry is dropped. An entity
        // with no light changes nothing.
        lights[entity.hashCode()]?.remove()
        lights.remove(entity.hashCode())
    }

}
