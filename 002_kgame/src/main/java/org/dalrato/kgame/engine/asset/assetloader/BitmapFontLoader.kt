/*
 * Builds a BitmapFont from a FreeType font file: the async step opens the generator, and the sync
 * step renders the font from it and then disposes it.
 */
package org.dalrato.kgame.engine.asset.assetloader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import org.dalrato.kgame.engine.asset.AssetLoader
import org.dalrato.kgame.engine.asset.AssetRef

class BitmapFontLoader : AssetLoader<FreeTypeFontGenerator, BitmapFont, AssetRef.BitmapFontRef> {
    override fun loadAsync(ref: AssetRef.BitmapFontRef): FreeTypeFontGenerator =
        FreeTypeFontGenerator(Gdx.files.internal(ref.path))

    // Renders at size * aa and scales back down for smoother glyphs
    override fun loadSync(ref: AssetRef.BitmapFontRef, preloaded: FreeTypeFontGenerator): BitmapFont {
        // Example: size 18 with aa 2 renders glyphs at 36 px, and the scale of 0.5 below draws
        // them at 18.
        val params = FreeTypeFontGenerator.FreeTypeFontParameter().apply { size = ref.size * ref.aa }
        val font = preloaded.generateFont(params)
        // The generator serves a single font, so each ref needs its own generator from loadAsync.
        preloaded.dispose()
        // With aa 1, the font keeps its default scale.
        if (ref.aa != 1) {
            font.data.setScale(1f / ref.aa)
        }
        // Linear filtering keeps scaled glyphs smooth instead of blocky.
        font.region.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        return font
    }

    override fun unload(asset: BitmapFont) {
        asset.dispose()
    }
}
