/*
 * Weighted tier entry whose generate invokes the factory to build a modifier.
 */
package org.dalrato.kgame.engine.modifier

data class Tier<T : Modifier>(val tier: Int, val weight: Float, val modifier: () -> T) {

    fun generate(): T {
        return modifier.invoke()
    }
}
