/*
 * Extensions on libGDX Vector2 and Float: operators that each build a new vector instead of
 * changing the receiver, a fixed 120-to-1 scale between world and graphics units, pointer hit
 * tests against axis-aligned rectangles, and interpolation and rounding helpers. The plain
 * top-level functions near the end only forward to the extensions.
 */
package org.dalrato.kgame.engine.math

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.input.uiPointer
import kotlin.math.pow
import kotlin.math.roundToInt

operator fun Vector2.component1() = x
operator fun Vector2.component2() = y
operator fun Vector2.minus(v: Vector2) = Vector2(x - v.x, y - v.y)
operator fun Vector2.plus(v: Vector2) = Vector2(x + v.x, y + v.y)
operator fun Vector2.unaryMinus() = Vector2(-x, -y)
/**
 * Multiplies component by component rather than taking a dot product: (2,3) times (4,5) gives
 * (8,15).
 */
operator fun Vector2.times(direction: Vector2) = direction.let {
    val (x, y) = this
    val (dx, dy) = direction
    Vector2(x * dx, y * dy)
}

operator fun Vector2.times(scl: Float) = let {
    val (x, y) = this
    Vector2(x * scl, y * scl)
}

/**
 * Rotates a quarter turn counterclockwise: (1,0) gives (0,1).
 */
fun Vector2.perpendicular() = Vector2(-y, x)

fun Vector2.copy() = Vector2(x, y)

// World units to graphics units
fun Vector2.dw() = Vector2(x * 120f, y * 120f)

/**
 * Inverse of dw: (240,60) gives (2,0.5).
 */
fun Vector2.gfxToWorld(): Vector2 {
    return Vector2(x / 120f, y / 120f)
}

fun Vector3.v2() = Vector2(x, y)

infix fun Float.x(y: Float) = Vector2(this, y)
infix fun Int.x(y: Int) = Vector2(this.toFloat(), y.toFloat())
/**
 * Only the axes passed are shifted: (1,2).offset(y = 3f) gives (1,5).
 */
fun Vector2.offset(x: Float = 0f, y: Float = 0f) = (this.x + x) x (this.y + y)

/**
 * Edges count as inside, and pos must be the corner with the smaller x and y, since a negative
 * size never matches.
 */
fun pointerWithinSquare(pos: Vector2, size: Vector2) = scaledPointer().let { (px, py) ->
    val (x, y) = pos
    val (sx, sy) = size
    x <= px && x + sx >= px && y <= py && y + sy >= py
}

/**
 * Same test, against the UI pointer instead of the scaled one.
 */
fun uiPointerWithinSquare(pos: Vector2, size: Vector2) = uiPointer().let { (px, py) ->
    val (x, y) = pos
    val (sx, sy) = size
    x <= px && x + sx >= px && y <= py && y + sy >= py
}

/**
 * Exponential lerp between two values
 * @param t a floating-point value between 0.0f and 1.0f.
 */
fun expLerp(t: Float, min: Float, max: Float, weight: Float): Float {
    // Normalizing the lerp result gives back t, so this returns min + t^weight * (max - min): t
    // 0.5, weight 2, range 0..10 gives 2.5.
    val current = lerp(t, min, max)
    val normal = (current - min) / (max - min)
    val exp = normal.toDouble().pow(weight.toDouble()).toFloat()
    return exp * (max - min) + min
}

/**
 * Linear interpolation between two values
 * @param t a floating-point value between 0.0f and 1.0f.
 */
fun lerp(t: Float, min: Float, max: Float): Float {
    return min * (1 - t) + max * t
}

val Vector2.dw get() = dw()
val Vector3.v2 get() = v2()
/**
 * Each JvmName is needed because every wrapper has the same JVM signature as the extension it
 * calls, which compiles to a static method taking the receiver first.
 */
@JvmName("dwOf")
fun dw(v: Vector2) = v.dw()
@JvmName("gfxToWorldOf")
fun gfxToWorld(v: Vector2) = v.gfxToWorld()
@JvmName("copyOf")
fun copy(v: Vector2) = v.copy()
@JvmName("plusOf")
fun plus(v1: Vector2, v2: Vector2) = v1 + v2
@JvmName("xOf")
fun x(x: Float, y: Float) = Vector2(x, y)

@JvmName("lerpFloat")
fun Float.lerp(min: Float, max: Float) = lerp(this, min, max)

/**
 * 0.25 gives 25.
 */
fun Float.percent() = (this * 100f).roundToInt()

/**
 * Rounds to n decimals: round(1.23456f, 3) gives 1.235.
 */
fun round(v: Float, n: Int) = 10f.pow(n).let { (v * it).roundToInt() / it }
@JvmName("roundFloat")
fun Float.round(n: Int) = round(this, n)
