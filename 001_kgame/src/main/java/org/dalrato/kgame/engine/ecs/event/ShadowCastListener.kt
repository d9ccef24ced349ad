/*
 * Builds lights from the shadowCast settings nested in follow or static light data, the same way
 * LightListener builds them from the outer settings. Here x-ray is off, so bodies block the rays
 * and produce shadows. Follow lights attach to the entity's dynamic body, and static ones sit at
 * the stored position. The map keyed by entity hash code is separate from LightListener's.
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

class ShadowCastListener(private val rayHandler: RayHandler) : EntityListener {

    private val lights = mutableMapOf<Int, PointLight>()

    override fun entityAdded(entity: Entity) {
        val lightFollow: LightFollowComponent? = Mapper.lightFollow[entity]
        val lightStatic: LightStaticComponent? = Mapper.lightStatic[entity]
        val body: DynamicBodyComponent? = Mapper.dynamicBody[entity]

        // If the follow data has no shadowCast or the entity has no body, a static shadowCast is
        // tried next. With neither, no light is made.
        if (lightFollow != null && body != null && lightFollow.shadowCast != null) {
            val shadowCast = lightFollow.shadowCast
            val light = PointLight(rayHandler, shadowCast.rays, shadowCast.color, shadowCast.distance, 0.0f, 0.0f)
            lights[entity.hashCode()] = light

            light.setSoftnessLength(shadowCast.softnessLength)
            light.isXray = false
            light.attachToBody(body.body)
            light.setContactFilter(CollisionGroup.ENVIRONMENT_AND_MONSTERS)

        } else if (lightStatic?.shadowCast != null) {
            val shadowCast = lightStatic.shadowCast
            val light = PointLight(rayHandler, shadowCast.rays, shadowCast.color, shadowCast.distance, lightStatic.pos.x, lightStatic.pos.y)
            lights[entity.hashCode()] = light

            light.setSoftnessLength(shadowCast.softnessLength)
            // With x-ray off, rays stop at fixtures that pass the ENVIRONMENT_AND_MONSTERS filter,
            // and that is what casts the shadows.
            light.isXray = false
            light.setContactFilter(CollisionGroup.ENVIRONMENT_AND_MONSTERS)
        }
    }

    override fun entityRemoved(entity: Entity) {
        // Only this listener's light is removed from the ray handler, and then its entry. Entities
        // without a light are ignored.
        lights[entity.hashCode()]?.remove()
        lights.remove(entity.hashCode())
    }

}
