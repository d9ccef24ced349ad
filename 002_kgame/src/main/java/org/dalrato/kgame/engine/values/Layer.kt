/*
 * Named layers with integer indexes: negative below DEFAULT's zero, positive above.
 */
package org.dalrato.kgame.engine.values

enum class Layer(val index: Int) {
    BACKGROUND(-10),
    SHADOWS(-5),
    DEBRIS(-1),
    DEFAULT(0),
    FOREGROUND(10)
}
