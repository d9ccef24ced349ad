/*
 * Wraps frame lists from the texture store into libGDX animations, each with a fixed number of
 * seconds per frame. All of them are built once, when the store is constructed, by reading the
 * given TextureStore.
 */
package org.dalrato.kgame.engine.storage

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.util.toGdxArray

class AnimationStore(
  textures: TextureStore
) {

  val explosion = Animation<TextureRegion>(0.03f, textures.explosion.toGdxArray())

  /**
   * Uses the same frames as explosion, but at 0.04 s per frame instead of 0.03, so each frame
   * stays on screen a third longer.
   */
  val slowExplosion = Animation<TextureRegion>(0.04f, textures.explosion.toGdxArray())

  val poisonCloud = Animation<TextureRegion>(0.1f, textures.poisonCloud.toGdxArray())

  val fireAttack = Animation<TextureRegion>(0.08f, textures.fireAttack.toGdxArray())

  val mouseClick = Animation<TextureRegion>(0.1f, textures.mouseClickSprite.toGdxArray())

  val splash = Animation<TextureRegion>(0.02f, textures.waterSplashSprite.toGdxArray())

  val worldPortal = Animation<TextureRegion>(0.08f, textures.worldPortal.toGdxArray())

}
