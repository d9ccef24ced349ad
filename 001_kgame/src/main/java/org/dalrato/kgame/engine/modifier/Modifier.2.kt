package org.dalrato.kgame.engine.modifier

/**
 * Returns a new list with the modifier appended; the receiver is unchanged.
 */
fun List<Modifier>.addModifierIf(condition: Boolean, modifier: Modifier) = if (condition)  this + listOf(modifier) else this
