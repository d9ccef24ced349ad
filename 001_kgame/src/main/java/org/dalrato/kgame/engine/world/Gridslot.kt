/*
 * Holds one grid cell's occupancy flag, texture and its id, position, tags and noise value.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.values.Tag

data class Gridslot(
    var occupied: Boolean = false,
    val textureId: Int,
    val texture: TextureRegion,
    val position: Pair<Int, Int>,
    val tags: List<Tag>,
    val noise: Float)
