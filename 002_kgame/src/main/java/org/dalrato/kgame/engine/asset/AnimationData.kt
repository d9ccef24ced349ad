/*
 * Immutable description of one animation: a frame pair, texture id, duration, and a repeat flag
 * that defaults to false.
 */
package org.dalrato.kgame.engine.asset

data class AnimationData (
    val frames: Pair<Int, Int>,
    val textureId: Int,
    val duration: Float,
    val repeating: Boolean = false
)
