/*
 * Each subclass describes one loadable asset as an immutable data value holding its load
 * parameters, tied to two type parameters: E, which is Unit or a libGDX type, and ASSET, the type
 * of the loaded result. Every subclass passes a string id, built from a kind prefix and its path,
 * to the base constructor.
 */
package org.dalrato.kgame.engine.asset

import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.values.Tag

/**
 * Equal paths give equal ids within a kind unless the prefix adds more fields, so refs differing
 * only in other parameters share one id.
 */
sealed class AssetRef<E, ASSET>(val id: String) {
    /**
     * The id appends txSize's string form, so one path at two sizes yields two ids.
     */
    data class TextureRef(
        val path: String,
        val txSize: TxSize,
        val tags: List<Tag> = listOf()
    ) : AssetRef<Unit, TextureRegion>("texture:$path:$txSize")

    /**
     * The id prefix ends with "." rather than ":"; size and tiles are not part of it.
     */
    data class TilesetRef(
        val path: String,
        val size: Pair<Int, Int>,
        val tiles: List<Int>? = null
    ) : AssetRef<Unit, List<TextureRegion>>("tileset.$path")

    data class MusicRef(
        val path: String
    ) : AssetRef<Music, Music>("music:$path")

    data class SoundRef(
        val path: String
    ) : AssetRef<Sound, Sound>("sound:$path")

    /**
     * The id leaves out size and aa, so fonts from one path at different sizes share an id.
     */
    data class BitmapFontRef(
        val path: String,
        val size: Int,
        val aa: Int = 1
    ) : AssetRef<FreeTypeFontGenerator, BitmapFont>("bitmap:$path")

    data class AnimationRef(
        val path: String,
        val size: Pair<Int, Int>,
        val speed: Float,
    ) : AssetRef<Unit, Animation<TextureRegion>>("animation:$path")

    /**
     * The id leaves out size and every AnimationData field.
     */
    data class AnimationSetRef(
        val path: String,
        val size: Pair<Int, Int>,
        val idle: AnimationData,
        val moving: AnimationData,
        val attack: AnimationData,
        val dodge: AnimationData,
        val stagger: AnimationData,
        val death: AnimationData,
    ) : AssetRef<Unit, AnimationSet>("animationSet:$path")

    data class IconRef(
        val path: String,
        val txSize: TxSize,
    ) : AssetRef<Unit, TextureRegion>("icon:$path:$txSize")
}
