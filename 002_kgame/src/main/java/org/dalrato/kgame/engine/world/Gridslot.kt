/*
 * Holds one map cell: its grid position, texture, terrain tags, noise value and a mutable occupied
 * flag.
 */
package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import kotlin.Pair
import org.dalrato.kgame.engine.values.Tag

data class Gridslot(
    var occupied: Boolean = false,
    val textureId: Int,
    val texture: TextureRegion,
    val position: Pair<Int, Int>,
    val tags: List<Tag>,
    val noise: Float,
)
