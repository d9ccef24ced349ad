/*
 * Generates bitmap fonts from bundled font files through FreeType, each at a fixed pixel size, and
 * exposes them as properties of one lazily created store. One generator is opened per font file,
 * and every font is generated eagerly while the store is constructed. After that, the generators
 * are disposed. Small sizes are supersampled: they are rendered larger and then scaled down.
 */
package org.dalrato.kgame.engine.storage

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import org.dalrato.kgame.engine.Globals

/**
 * The legacy eager fonts, built on first use of globals.fonts.
 */
val Globals.fonts by lazy { FontStore() }

class FontStore {
  private val retron2000 = FreeTypeFontGenerator(Gdx.files.internal("font/Retron2000.ttf"))
  private val roboto = FreeTypeFontGenerator(Gdx.files.internal("font/Roboto-Regular.ttf"))
  private val bekkHeader = FreeTypeFontGenerator(Gdx.files.internal("font/presentation/Newzald-Book.otf"))
  private val bekk = FreeTypeFontGenerator(Gdx.files.internal("font/presentation/DINOT.ttf"))
  private val jbThin = FreeTypeFontGenerator(Gdx.files.internal("font/JetBrainsMono/JetBrainsMono-Thin.ttf"))
  private val jbRegualar = FreeTypeFontGenerator(Gdx.files.internal("font/JetBrainsMono/JetBrainsMono-Regular.ttf"))
  private val jbBold = FreeTypeFontGenerator(Gdx.files.internal("font/JetBrainsMono/JetBrainsMono-Bold.ttf"))


  val font14: BitmapFont = withSize(retron2000, 14, 2)
  val font16: BitmapFont = withSize(retron2000, 16, 2)
  val font18: BitmapFont = withSize(retron2000, 18, 2)
  val font24: BitmapFont = withSize(retron2000, 24)
  val font32: BitmapFont = withSize(retron2000, 32)
  val font46: BitmapFont = withSize(retron2000, 46)


  val jbt110: BitmapFont = withSize(jbThin, 110)
  val jbt12: BitmapFont = withSize(jbThin, 12)
  val jbt16: BitmapFont = withSize(jbThin, 16)
  val jbt26: BitmapFont = withSize(jbThin, 26)

  val jbb32: BitmapFont = withSize(jbBold, 32)

  val jbr16: BitmapFont = withSize(jbRegualar, 16)
  val jbr48: BitmapFont = withSize(jbRegualar, 48)

  val roboto16 = withSize(roboto, 16, 2)
  val roboto18 = withSize(roboto, 18, 2)
  val roboto24 = withSize(roboto, 24, 2)
  val roboto38 = withSize(roboto, 38)
  val roboto46 = withSize(roboto, 46)
  val roboto60 = withSize(roboto, 60)
  val roboto80 = withSize(roboto, 80)
  val roboto110 = withSize(roboto, 110)

  val bekk24 = withSize(bekk, 24, 2)
  val bekk46 = withSize(bekk, 46)
  val bekk70 = withSize(bekk, 70)
  val bekk80 = withSize(bekk, 80)
  val bekkHeader110 = withSize(bekkHeader, 110)

  init {
    // This runs after every font property above, because Kotlin executes property initializers and
    // init blocks in declaration order. Any font property declared below this block, or any later
    // call to withSize, would use a generator that has already been disposed.
    listOf(retron2000, roboto, bekkHeader, bekk, jbThin, jbRegualar, jbBold).forEach { it.dispose() }
  }

  // Renders at size * aa and scales back down for smoother glyphs
  private fun withSize(generator: FreeTypeFontGenerator, size: Int, aa: Int = 1): BitmapFont {
    // For font14 (size 14, aa 2), the glyphs are rasterized at 28 px.
    val params = FreeTypeFontGenerator.FreeTypeFontParameter().apply { this.size = size * aa }
    val font = generator.generateFont(params)

    if (aa != 1) {
      // Scaling by 1/aa (0.5 for font14) makes the 28 px glyphs draw at 14 px. When aa is 1, the
      // default scale is left alone.
      font.data.setScale(1f / aa)
    }
    // Linear filtering blends texels when the glyph texture is drawn scaled, instead of picking
    // the nearest texel.
    font.region.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)

    return font
  }


}
