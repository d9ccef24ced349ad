/*
 * Gives each added entity that has a dynamic body a soft x-ray point light attached to that body,
 * and removes the light when the entity leaves. Lights are keyed by the entity's hash code, so
 * entityRemoved finds the light that entityAdded created.
 */
package org.dalrato.kgame.engine.ecs.event

import box2dLight.PointLight
import box2dLight.RayHandler
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntityListener
import com.badlogic.gdx.graphics.Color
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup

class SimpleAttackEvent(
    val rayHandler: RayHandler
): EntityListener {
    /**
     * Keyed by Entity.hashCode(). Entities without a dynamic body never get an entry, so removing
     * them does nothing.
     */
    val lights: MutableMap<Int, PointLight> = mutableMapOf()

    override fun entityAdded(entity: Entity) {
        val body = Mapper.dynamicBody[entity] ?: return
        // The (0, 0) position is irrelevant because attachToBody makes the light follow the body.
        lights[entity.hashCode()] = PointLight(rayHandler, 20, Color(0.8f, 0.8f, 0.9f, 0.3f), 1f, 0f, 0f).apply {
            setSoftnessLength(2f)
            isSoft = true
            isXray = true
            attachToBody(body.body)
            setContactFilter(CollisionGroup.ENVIRONMENT_AND_MONSTERS)
        }
    }
    override fun entityRemoved(entity: Entity) {
        lights[entity.hashCode()]?.let {
            it.isActive = false
            it.remove()
        }
        lights.remove(entity.hashCode())
    }
}
