package org.dalrato.kgame.engine.ecs.collision.system

import com.badlogic.ashley.core.Entity

/**
 * Calls [b] with the two objects ordered as (A, B) if they match those types in either order.
 */
inline fun <reified A : Entity, reified B : Entity> collisionOfType(
    e1: Any,
    e2: Any,
    b: (A, B) -> Unit
) {
    // The first branch wins when both orders match, such as A and B being the same type, so b runs
    // at most once.
    when {
        e1 is A && e2 is B -> b(e1, e2)
        e1 is B && e2 is A -> b(e2, e1)
        else -> {
        }
    }
}
