/*
 * Loads textures from internal files and cuts sprite sheets into equal tiles with
 * TextureRegion.split. It can return chosen tiles, every tile or a single tile, and converts lists
 * into libGDX Arrays. Each helper loads a fresh Texture from its path.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Array

fun String.tx(): Texture {
    return Texture(Gdx.files.internal(this))
}

fun texturesFromRegion(path: String, width: Int, height: Int, vararg tiles: Pair<Int, Int>): List<TextureRegion> {
    val tx = Texture(Gdx.files.internal(path))
    // split returns a grid indexed [row][column] of width x height tiles; each pair in tiles gives
    // a zero-based row and column.
    val tmp = TextureRegion.split(tx, width, height)
    val textures = mutableListOf<TextureRegion>()
    for ((row, col) in tiles) {
        textures.add(tmp[row][col])
    }
    return textures
}

fun allTextureFromRegion(path: String, width: Int, height: Int): List<TextureRegion> {
    val tx = Texture(Gdx.files.internal(path))
    val tmp = TextureRegion.split(tx, width, height)
    // flatten lists the tiles row by row, left to right within each row.
    return tmp.flatten()
}

fun textureFromRegion(path: String, width: Int, height: Int, tile: Pair<Int, Int>): TextureRegion {
    val tx = Texture(Gdx.files.internal(path))
    val tmp = TextureRegion.split(tx, width, height)
    // The pair's first value picks the row and its second value picks the column.
    return tmp[tile.toList()[0]][tile.toList()[1]]
}

fun List<TextureRegion>.toGdxArray(): Array<TextureRegion> {
    return Array(this.toTypedArray())
}

fun Pair<Int, Int>.texture(texture: kotlin.Array<TextureRegion>): Array<TextureRegion> {
    // The pair is a 1-based inclusive range: (2, 4) takes indices 1 to 3, the second through
    // fourth regions.
    return Array(texture.toList().subList(first-1, second).toTypedArray())
}
