/*
 * Anything treated as an item only has to supply a texture region.
 */
package org.dalrato.kgame.engine.item

import com.badlogic.gdx.graphics.g2d.TextureRegion

interface Item {
    val gfx: TextureRegion
}
