/*
 * Loads textures from internal game files and cuts sprite sheets into equal tiles with
 * TextureRegion.split, then returns chosen tiles as lists or libGDX Arrays.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Array

fun String.tx() = Texture(Gdx.files.internal(this))

fun texturesFromRegion(path: String, width: Int, height: Int, vararg tiles: Pair<Int, Int>): List<TextureRegion> {
    val texture = Texture(Gdx.files.internal(path))
    val regions = TextureRegion.split(texture, width, height)
    val textures = mutableListOf<TextureRegion>()
    // Each pair is (row, column) in the split grid, and tiles are kept in argument order; an index
    // outside the grid throws.
    tiles.forEach { (row, i) -> textures.add(regions[row][i]) }
    return textures
}

fun allTextureFromRegion(path: String, width: Int, height: Int): List<TextureRegion> {
    val texture = Texture(Gdx.files.internal(path))
    val regions = TextureRegion.split(texture, width, height)
    // flatten returns the tiles row by row, from left to right.
    return regions.flatten()
}

fun textureFromRegion(path: String, width: Int, height: Int, tile: Pair<Int, Int>): TextureRegion {
    val texture = Texture(Gdx.files.internal(path))
    val regions = TextureRegion.split(texture, width, height)
    return regions[tile.first][tile.second]
}

/**
 * The pair is a one-based inclusive frame range: (2, 4) takes array indexes 1 to 3, which is three
 * frames.
 */
fun Pair<Int, Int>.texture(texture: kotlin.Array<TextureRegion>): Array<TextureRegion> = Array(texture.toList().subList(
    first - 1,
    second
).toTypedArray())

fun List<TextureRegion>.toGdxArray(): Array<TextureRegion> = Array(toTypedArray())
