/*
 * Declares a Mod that also exposes a floating-point value.
 */
package org.dalrato.kgame.engine.modifier

interface ValueModifier : Mod {
    val value: Float
}
