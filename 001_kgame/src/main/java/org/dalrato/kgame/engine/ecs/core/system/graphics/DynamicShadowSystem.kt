/*
 * Makes shadows marked dynamic bob vertically by nudging their offset each frame with a sine wave
 * driven by one clock shared by all entities.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import kotlin.math.sin

class DynamicShadowSystem : EntitySystem() {
    /**
     * Shared by every entity, so all dynamic shadows move in phase.
     */
    var time = .0f

    private lateinit var entities: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        entities = engine.getEntitiesFor(Family.all(ShadowComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        time += deltaTime

        for (entity in entities) {
            val shadow = Mapper.shadow[entity]

            if (shadow.dynamic)
                // Summed over frames, this gives an offset of about (0.5/7)(1 - cos 7t): it rises
                // up to about 0.14 units above its start and returns every 0.9 seconds or so.
                shadow.offset.y += sin(time * 7f) * .5f * deltaTime
        }
    }
}
