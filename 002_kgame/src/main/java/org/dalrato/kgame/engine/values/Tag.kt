/*
 * Tile tags, each with a name and a vararg list of keywords that may be empty or repeat the name,
 * as ROCK does.
 */
package org.dalrato.kgame.engine.values

enum class Tag(val tagName: String, vararg val keywords: String) {

    GRASS("grass", "plant", "forest"),
    DESERT("desert", "dry", "stone"),
    ROAD("road", "path", "crossroad"),
    TREE("tree"),
    BACKGROUND("background"),
    ROCK("rock", "rock"),
    DECORATION("decoration"),
    EFFECT("effect"),
    BROKEN("broken")
}
