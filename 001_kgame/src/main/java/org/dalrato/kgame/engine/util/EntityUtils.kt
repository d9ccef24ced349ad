/*
 * Reified helpers read Ashley components from entities, keeping one ComponentMapper per component
 * class in the shared mappers map and creating it on first use. A further helper runs a callback
 * on the first modifier of a given type.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.logTimed
import org.dalrato.kgame.engine.modifier.Modifier

val mappers: MutableMap<Any, ComponentMapper<*>> = mutableMapOf()

inline fun <reified T : Component> addMapperIfNone() {
    if (mappers[T::class.java] == null)
        logTimed("Added new mapper for ${T::class.java}") {
            mappers[T::class.java] = ComponentMapper.getFor(T::class.java)
        }
}

inline fun <reified T : Component> Entity.get(): T {
    addMapperIfNone<T>()
    // Unlike getOrNull, this throws when the entity lacks the component, because the mapper
    // returns null and the cast rejects it.
    @Suppress("UNCHECKED_CAST")
    return mappers[T::class.java]!!.get(this) as T
}

inline fun <reified T : Component> Entity.getOrNull(): T? {
    addMapperIfNone<T>()
    @Suppress("UNCHECKED_CAST")
    return (mappers[T::class.java] as ComponentMapper<T>?)?.get(this)
}

inline fun <reified T : Component> Entity.has(): Boolean {
    addMapperIfNone<T>()
    return mappers[T::class.java]?.has(this) ?: false
}

inline fun <reified T : Modifier> Entity.ifModifier(
        mods: List<Modifier>,
        b: (Entity, T) -> Unit
): Entity {
    // Only the first matching modifier is passed, and the entity is returned for chaining.
    mods.firstOrNull { it is T }?.let { b(this, it as T) }
    return this
}
