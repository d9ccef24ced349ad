/*
 * Holds an animation's frame pair, texture id, duration and whether it repeats.
 */
package org.dalrato.kgame.engine.asset

data class AnimationData(
    val frames: Pair<Int, Int>,
    val textureId: Int,
    val duration: Float,
    val repeating: Boolean = false
)
