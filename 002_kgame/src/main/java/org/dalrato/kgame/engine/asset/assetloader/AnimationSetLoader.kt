/*
 * Builds an AnimationSet of six animations from one sprite sheet, all in the sync step, with cells
 * of the ref's size. The async step does no work.
 */
package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.asset.AnimationData
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.input.Animation
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.util.texture

class AnimationSetLoader : AssetLoader<Unit, AnimationSet, AssetRef.AnimationSetRef> {
    override fun loadAsync(ref: AssetRef.AnimationSetRef) {
    }

    override fun loadSync(ref: AssetRef.AnimationSetRef, preloaded: Unit): AnimationSet {
        val (sizeX, sizeY) = ref.size
        // A grid of regions indexed [row][column]. Example: adventurer frames 2 to 7 of row 1 with
        // 50x37 cells give six frames, the first at x 50.
        val rows = TextureRegion.split(Texture(Gdx.files.internal(ref.path)), sizeX, sizeY)
        // textureId is the row of the sheet; frames the 1-based inclusive range of cells in it.
        fun AnimationData.animation() = Animation(frames.texture(rows[textureId]).toList(), duration, repeating)
        return AnimationSet(
            idle = ref.idle.animation(),
            moving = ref.moving.animation(),
            attack = ref.attack.animation(),
            dodge = ref.dodge.animation(),
            stagger = ref.stagger.animation(),
            death = ref.death.animation(),
        )
    }

    override fun unload(asset: AnimationSet) {
        // All six animations come from rows of the same sheet Texture, so disposing it through
        // idle's first frame frees the whole set.
        asset.idle.frames.firstOrNull()?.texture?.dispose()
    }
}
