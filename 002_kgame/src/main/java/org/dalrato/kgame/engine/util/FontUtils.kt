/*
 * Measures BitmapFont text in world units by dividing its laid-out size by 120, and computes
 * positions that centre text.
 */
package org.dalrato.kgame.engine.util

import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.x

fun BitmapFont.gameWorldSize(text: String): Vector2 {
    val glyphLayout = GlyphLayout()
    glyphLayout.setText(this, text)
    return Vector2((glyphLayout.width / 120f), (glyphLayout.height/ 120f))
}

fun BitmapFont.sizeX(text: String) = gameWorldSize(text).x
infix fun BitmapFont.sizeY(text: String) =  gameWorldSize(text).y

fun BitmapFont.middleX(text: String, startX: Float = 0.0f, endX: Float = 16.0f): Float {
    val textX = sizeX(text)
    // The result is an offset from startX, not an absolute x: a span of 16 and text 4 wide gives
    // 6.
    return ((endX - startX) / 2f) - (textX / 2f)
}

fun BitmapFont.middle(text: String): Vector2 {
    val textSize = gameWorldSize(text)
    val textX = 8f - (textSize.x / 2f)
    // y is raised by half the text height because BitmapFont draws text down from the given y.
    val textY = 4.5f + (textSize.y / 2f)
    return x(textX, textY)
}

// Plain-call forms of the above, as the ui code calls them.
@JvmName("gameWorldSizeOf")
fun gameWorldSize(font: BitmapFont, text: String) = font.gameWorldSize(text)
/**
 * JvmName keeps these plain forms from clashing on the JVM with the extension forms, which compile
 * to the same static signatures.
 */
@JvmName("sizeYOf")
fun sizeY(font: BitmapFont, text: String) = font.sizeY(text)
@JvmName("middleXOf")
fun middleX(font: BitmapFont, text: String, startX: Float = 0.0f, endX: Float = 16.0f) = font.middleX(text, startX, endX)
fun String.sizeX(font: BitmapFont) = font.sizeX(this)
