package org.dalrato.kgame.engine.ecs.core.system.physics

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent

class SensorBodySystem : IteratingSystem(
    Family.all(
        SensorBodyComponent::class.java
    ).get()
) {

    override fun processEntity(entity: Entity, deltaTime: Float) {
    }

    // Invokes b with the arguments ordered as (A, B), whichever order they were given in
    inline private fun <reified A, reified B> collisionOfType(e1: Any, e2: Any, b: (a: A, b: B) -> Unit) {
        // If both arguments match both types, the (e1, e2) order wins and b runs once. If neither
        // order matches, b is not called.
        if (e1 is A && e2 is B) {
            b(e1, e2)
        } else if (e1 is B && e2 is A) {
            b(e2 as A, e1 as B)
        }
    }
}
