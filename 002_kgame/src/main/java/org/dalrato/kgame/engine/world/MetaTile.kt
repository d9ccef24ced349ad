package org.dalrato.kgame.engine.world

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.values.Tag

/**
 * Holds the information of a basic tile:1 tiletype ex grass
 */
data class MetaTile(val id: Int, val texture: TextureRegion, val tags: List<Tag>)
