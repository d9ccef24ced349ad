/*
 * Makes shadows flagged dynamic bob up and down. Each update advances a running clock and nudges
 * every dynamic shadow's y offset by a sine of that clock, so the offset oscillates around its
 * starting value.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.ecs.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import kotlin.math.sin

class DynamicShadowSystem: EntitySystem() {
    private lateinit var entities: ImmutableArray<Entity>
    var time: Float = 0f

    override fun addedToEngine(engine: Engine) {
        this.entities = engine.getEntitiesFor(
            Family.all(ShadowComponent::class.java).get()
        )
    }

    override fun update(deltaTime: Float) {
        time += deltaTime
        for (entity in entities) {
            val shadow = Mapper.shadow.get(entity)
            if (shadow.dynamic) {
                // The change is a rate of 0.5·sin(7t) times delta. Summed over frames, the offset
                // swings with a period of 2π/7 ≈ 0.9 s and an amplitude of about 0.5/7 ≈ 0.07
                // units.
                shadow.offset.y += sin(time * 7f) * 0.5f * deltaTime
            }
        }
    }
}
