/*
 * Three-dimensional gradient noise: each point hashes the eight integer lattice corners around it
 * through a fixed table, takes each corner's gradient dotted with the offset to that corner, and
 * blends the eight results with a smoothed curve. The object holds only read-only tables, so calls
 * share no changing state.
 */
package org.dalrato.kgame.engine.math

import kotlin.math.floor

/**
 * Improved Perlin noise (Ken Perlin, 2002).
 */
object Perlin {
    /**
     * The hash table; any change to its order changes every noise value.
     */
    private val permutation = intArrayOf(
        151, 160, 137, 91, 90, 15, 131, 13, 201, 95, 96, 53, 194, 233, 7, 225, 140, 36, 103, 30, 69, 142,
        8, 99, 37, 240, 21, 10, 23, 190, 6, 148, 247, 120, 234, 75, 0, 26, 197, 62, 94, 252, 219, 203, 117,
        35, 11, 32, 57, 177, 33, 88, 237, 149, 56, 87, 174, 20, 125, 136, 171, 168, 68, 175, 74, 165, 71,
        134, 139, 48, 27, 166, 77, 146, 158, 231, 83, 111, 229, 122, 60, 211, 133, 230, 220, 105, 92, 41,
        55, 46, 245, 40, 244, 102, 143, 54, 65, 25, 63, 161, 1, 216, 80, 73, 209, 76, 132, 187, 208, 89,
        18, 169, 200, 196, 135, 130, 116, 188, 159, 86, 164, 100, 109, 198, 173, 186, 3, 64, 52, 217, 226,
        250, 124, 123, 5, 202, 38, 147, 118, 126, 255, 82, 85, 212, 207, 206, 59, 227, 47, 16, 58, 17, 182,
        189, 28, 42, 223, 183, 170, 213, 119, 248, 152, 2, 44, 154, 163, 70, 221, 153, 101, 155, 167, 43,
        172, 9, 129, 22, 39, 253, 19, 98, 108, 110, 79, 113, 224, 232, 178, 185, 112, 104, 218, 246, 97,
        228, 251, 34, 242, 193, 238, 210, 144, 12, 191, 179, 162, 241, 81, 51, 145, 235, 249, 14, 239, 107,
        49, 192, 214, 31, 181, 199, 106, 157, 184, 84, 204, 176, 115, 121, 50, 45, 127, 4, 150, 254, 138,
        236, 205, 93, 222, 114, 67, 29, 24, 72, 243, 141, 128, 195, 78, 66, 215, 61, 156, 180
    )
    /**
     * Doubled to 512 entries so chained lookups never wrap: p[xi] + yi is at most 255 + 255 = 510,
     * and the +1 lookups reach at most 511.
     */
    private val p = IntArray(512) { permutation[it % 256] }

    /**
     * Noise in -1..1.
     */
    fun noise(x: Double, y: Double, z: Double): Double {
        // Masking keeps each cell index in 0..255 for negative inputs too, so the noise repeats
        // every 256 units: floor(-0.25) is -1, and -1 and 255 is 255.
        val xi = floor(x).toInt() and 255
        val yi = floor(y).toInt() and 255
        val zi = floor(z).toInt() and 255
        // Offset within the cell, in 0..1; for x = -0.25 it is 0.75.
        val xf = x - floor(x)
        val yf = y - floor(y)
        val zf = z - floor(z)
        val u = fade(xf)
        val v = fade(yf)
        val w = fade(zf)
        // Each lookup folds in the next coordinate, giving hashes aa, ab, ba, bb for the four x/y
        // corners; adding 1 to them selects the z + 1 corners.
        val a = p[xi] + yi
        val aa = p[a] + zi
        val ab = p[a + 1] + zi
        val b = p[xi + 1] + yi
        val ba = p[b] + zi
        val bb = p[b + 1] + zi
        // Trilinear blend: four lerps along x, two along y, one along z.
        return lerp(w,
            lerp(v, lerp(u, grad(p[aa], xf, yf, zf), grad(p[ba], xf - 1, yf, zf)),
                lerp(u, grad(p[ab], xf, yf - 1, zf), grad(p[bb], xf - 1, yf - 1, zf))),
            lerp(v, lerp(u, grad(p[aa + 1], xf, yf, zf - 1), grad(p[ba + 1], xf - 1, yf, zf - 1)),
                lerp(u, grad(p[ab + 1], xf, yf - 1, zf - 1), grad(p[bb + 1], xf - 1, yf - 1, zf - 1))))
    }

    /**
     * Noise scaled from -1..1 to 0..1.
     */
    fun noiseScaled(x: Double, y: Double, z: Double) = (noise(x, y, z) + 1.0) / 2.0

    /**
     * 6t^5 - 15t^4 + 10t^3 maps 0 to 0, 0.5 to 0.5 and 1 to 1 with zero slope at both ends, so
     * neighbouring cells join without creases.
     */
    private fun fade(t: Double) = t * t * t * (t * (t * 6 - 15) + 10)
    private fun lerp(t: Double, a: Double, b: Double) = a + t * (b - a)
    /**
     * The low four bits of the hash pick the gradient, and the result is its dot product with the
     * offset. For hash 5: u = x, v = z, and only u is negated, giving -x + z.
     */
    private fun grad(hash: Int, x: Double, y: Double, z: Double): Double {
        val h = hash and 15
        val u = if (h < 8) x else y
        val v = if (h < 4) y else if (h == 12 || h == 14) x else z
        return (if (h and 1 == 0) u else -u) + (if (h and 2 == 0) v else -v)
    }
}
