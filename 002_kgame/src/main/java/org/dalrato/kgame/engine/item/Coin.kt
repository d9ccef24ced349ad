/*
 * An item whose graphic defaults to the coin texture, taken from the asset manager, which must
 * already have loaded it.
 */
package org.dalrato.kgame.engine.item

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset

class Coin(
        override val gfx: TextureRegion = globals.assetManager.get(Asset.Texture.coin)
) : Item
