/*
 * Kotlin extensions for libGDX vectors: destructuring, arithmetic that returns new vectors instead
 * of mutating the receiver, conversion between world and graphics units at a fixed factor of 120,
 * inclusive pointer hit tests on rectangles, and interpolation.
 */
package org.dalrato.kgame.engine.math

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.input.uiPointer
import kotlin.math.pow

operator fun Vector2.component1() = x

operator fun Vector2.component2() = y

operator fun Vector2.minus(v: Vector2) = Vector2(x - v.x, y - v.y)

operator fun Vector2.plus(v: Vector2) = Vector2(x + v.x, y + v.y)

operator fun Vector2.unaryMinus() = Vector2(-x, -y)

/**
 * Multiplies each component separately, so (2, 3) times (4, 5) gives (8, 15).
 */
operator fun Vector2.times(direction: Vector2): Vector2 {
    val (x, y) = this
    val (dx, dy) = direction
    return Vector2(x * dx, y * dy)
}


operator fun Vector2.times(scl: Float): Vector2 {
    val (x, y) = this
    return Vector2(x * scl, y * scl)
}

fun Vector2.perpendicular() = Vector2(-y, x)

fun Vector2.copy() = Vector2(x, y)

// world to gfx coordinate scale
fun Vector2.dw() = Vector2(x * 120f, y * 120f)

/**
 * This reverses dw; for example, 240 becomes 2.
 */
fun Vector2.gfxToWorld() = Vector2(x * 1/120f, y * 1/120f)

fun Vector3.v2() = Vector2(x, y)

infix fun Float.x(y: Float) = Vector2(this, y)

infix fun Int.x(y: Int) = Vector2(this.toFloat(), y.toFloat())

/**
 * The edges count as inside, and pos is the lower-left corner.
 */
fun pointerWithinSquare(pos: Vector2, size: Vector2): Boolean {
    val (px, py) = scaledPointer()
    val (x, y) = pos
    val (sx, sy) = size
    return (x <= px && x + sx >= px && y <= py && y + sy >= py)
}

fun uiPointerWithinSquare(pos: Vector2, size: Vector2): Boolean {
    val (px, py) = uiPointer()
    val (x, y) = pos
    val (sx, sy) = size
    return (x <= px && x + sx >= px && y <= py && y + sy >= py)
}

/**
 * The linear result is scaled to 0..1, raised to weight, then mapped back: t=0.5, min=0, max=10,
 * weight=2 gives 5, then 0.5, then 0.25, then 2.5.
 */
fun expLerp(t: Float, min: Float, max: Float, weight: Float): Float =
    (lerp(t, min, max) - min)
        .let { (it / (max - min)).pow(weight) }
        .let { it * (max - min) + min }

/**
 * t=0 gives min and t=1 gives max, and t is not clamped.
 */
fun lerp(t: Float, min: Float, max: Float): Float = t * max + (1 - t) * min
