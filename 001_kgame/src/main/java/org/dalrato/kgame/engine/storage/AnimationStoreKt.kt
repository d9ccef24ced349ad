/*
 * Builds per-character animation sets by cutting a sprite sheet from the global texture store into
 * equal tiles and mapping tile rows to each state. It also exposes the legacy store lazily.
 * Because the lazy delegate belongs to the extension property, every Globals receiver shares one
 * AnimationStore. Each builder splits its sheet again on every call and returns a new set.
 */
@file:JvmName("AnimationStoreKt")

package org.dalrato.kgame.engine.storage

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.Globals
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.Animation
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.util.texture

/**
 * The legacy animations, built on first use of globals.animations.
 */
val Globals.animations by lazy { AnimationStore(globals.textureStore) }

fun generateBringOfDoomAnimationSet(): AnimationSet {
  // split returns a grid indexed [row][column] of 140×93 tiles, so texture[5] is the sixth row
  // from the top of the sheet.
  val texture = TextureRegion.split(globals.textureStore.bringerOfDoomSprite, 140, 93)

  // Dodge, death and stagger all draw from row 4. Stagger starts from the pair (2 to 8) and plays
  // those frames in reversed order.
  return AnimationSet(
    idle = Animation((1 to 8).texture(texture[0]).toList(), 1f, true),
    moving = Animation((1 to 8).texture(texture[2]).toList(), 1f, true),
    attack = Animation((2 to 8).texture(texture[5]).toList(), 0.5f, false),
    dodge = Animation((1 to 8).texture(texture[4]).toList(), 0.3f, false),
    death = Animation((1 to 8).texture(texture[4]).toList(), 0.3f, false),
    stagger = Animation((2 to 8).texture(texture[4]).toList().reversed(), 0.3f, false)
  )
}

fun generateZomieAnimationSet(): AnimationSet {
  val texture = TextureRegion.split(globals.textureStore.zombieSprite, 32, 32)

  return AnimationSet(
    idle = Animation((1 to 8).texture(texture[0]).toList(), 1f, true),
    moving = Animation((1 to 8).texture(texture[2]).toList(), 1f, true),
    attack = Animation((2 to 5).texture(texture[1]).toList(), 0.5f, false),
    dodge = Animation((1 to 8).texture(texture[4]).toList(), 0.3f, false),
    death = Animation((1 to 8).texture(texture[4]).toList(), 0.3f, false),
    stagger = Animation((1 to 8).texture(texture[5]).toList(), 0.3f, false)
  )
}

fun generateAdventurerAnimationSet(): AnimationSet {
  // Adventurer tiles are 50×37, and the pair passed to texture differs per row, for example (4 to
  // 7) on row 7 for attack.
  val texture = TextureRegion.split(globals.textureStore.adventurerSprite, 50, 37)

  return AnimationSet(
    idle = Animation((1 to 4).texture(texture[0]).toList(), 1f, true),
    moving = Animation((2 to 7).texture(texture[1]).toList(), 1f, true),
    attack = Animation((4 to 7).texture(texture[7]).toList(), 1f, false),
    dodge = Animation((3 to 7).texture(texture[3]).toList(), 0.5f, false),
    death = Animation((1 to 6).texture(texture[4]).toList(), 0.3f, false),
    stagger = Animation((1 to 6).texture(texture[4]).toList(), 0.3f, false),
  )
}
