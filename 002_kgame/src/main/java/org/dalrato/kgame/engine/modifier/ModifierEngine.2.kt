package org.dalrato.kgame.engine.modifier

/**
 * Multiplier: starts at 1 and adds each value, so 0.2 and 0.3 give 1.5; an empty list gives 1.
 */
internal fun List<ValueModifier>.increase(): Float = fold(1f) { acc, increaseModifier ->
    acc + increaseModifier.value
}

/**
 * Flat total: starts at 0, so an empty list adds nothing.
 */
internal fun List<ValueModifier>.flat(): Float = fold(0f) { acc, flatModifier ->
    acc + flatModifier.value
}

/**
 * Keeps only the elements that are of type T.
 */
private inline operator fun <reified T : Modifier> List<Modifier>.invoke(): List<T> {
    return filter { it is T }.map { it as T }
}

/**
 * Returns fallback on an empty list, so map never sees an empty list.
 */
internal fun <V, T> List<T>.default(fallback: V, map: (List<T>) -> V): V {
    return if (isEmpty()) fallback else map(this)
}
