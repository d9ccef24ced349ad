/*
 * Visits every entity carrying a SensorBodyComponent on each engine update, and the per-entity
 * step takes no action on it.
 */
package org.dalrato.kgame.engine.ecs.system.physics

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.component.physics.SensorBodyComponent

class SensorBodySystem : IteratingSystem(
    Family.all(
        SensorBodyComponent::class.java
    ).get()
) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
    }

    /**
     * Type-pair dispatch: b receives the pair in (A, B) order whichever way round it arrives.
     */
    private inline fun <reified A, reified B> collisionOfType(e1: Any?, e2: Any?, b: (A, B) -> Unit) {
        if ((e1 is A) && (e2 is B)) b(e1, e2)
        else if ((e1 is B) && (e2 is A)) b(e2, e1)
    }
}
