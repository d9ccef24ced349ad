/*
 * Picks individual 32×32 equipment icons out of one icon sheet by flat index. Each index is
 * computed as a row base plus a column offset, and every region is resolved once at construction.
 */
package org.dalrato.kgame.engine.storage

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.util.allTextureFromRegion

class IconStore {
  private val icons = allTextureFromRegion("graphics/texture/icons-alex/iconset.png", 32, 32)
  private val iconsPerRow = 16

  /**
   * With 16 icons per row, bootsOfSpeed is at 78 * 16 + 9 = 1257. iconsPerRow must stay declared
   * above these bases, because they read it during construction.
   */
  private val bootsIndex = 78 * iconsPerRow
  private val ringIndex = 89 * iconsPerRow
  private val weaponIndex = 42 * iconsPerRow

  // Boots
  val bootsStarter: TextureRegion = icons[bootsIndex + 2]
  val bootsSmallIron: TextureRegion = icons[bootsIndex + 0]
  val bootsLargeIron: TextureRegion = icons[bootsIndex + 3]
  val bootsOfSpeed: TextureRegion = icons[bootsIndex + 9]

  // Rings
  val ring1: TextureRegion = icons[ringIndex + 0]

  // Weapons
  val weapon1: TextureRegion = icons[weaponIndex + 0]
  val weapon5: TextureRegion = icons[weaponIndex + 8]
  val weapon10: TextureRegion = icons[weaponIndex + 10]

}
