/*
 * Holds named texture regions with optional tags and builds a name lookup map from them.
 * Construction only logs repeated names as errors and repeated regions as warnings and never
 * rejects them, so in textures the last entry with a repeated name wins.
 */
package org.dalrato.kgame.engine.storage

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.values.Tag

class TextureMetaStore(vararg textureMetas: TextureMeta) {
    data class TextureMeta(
        val name: String,
        val texture: TextureRegion,
        val tags: List<Tag> = listOf(),
    ) {
        /**
         * Width and height of the region, computed once when the meta is built.
         */
        val textureSize = texture.regionWidth to texture.regionHeight
    }

    private val meta: List<TextureMeta> = textureMetas.toList()

    val textures = meta.associateBy { it.name }

    init {
        // duplicates reports one entry per extra occurrence: names a, b, a, a give [a, a], so the
        // logged count is 2.
        val duplicateKeys = duplicates(meta, TextureMeta::name)
        if (duplicateKeys.isNotEmpty()) {
            Log.error("TextureMetaStore ${duplicateKeys.size} duplicate keys detected: $duplicateKeys")
        }

        val duplicateTextures = duplicates(meta, TextureMeta::texture)
        if (duplicateTextures.isNotEmpty()) {
            Log.warn("TextureMetaStore ${duplicateTextures.size} duplicate textures detected!")
        }
    }

    private fun <T> duplicates(list: List<TextureMeta>, prop: (TextureMeta) -> T): List<T> {
        val mapped = list.map(prop)
        val all = mutableListOf<T>()
        val dupes = mutableListOf<T>()

        mapped.forEach {
            if (all.contains(it)) dupes.add(it)
            else all.add(it)
        }

        return dupes
    }
}
