/*
 * Declares a Mod that also exposes an integer value.
 */
package org.dalrato.kgame.engine.modifier

interface NumberModifier : Mod {
    val value: Int
}
