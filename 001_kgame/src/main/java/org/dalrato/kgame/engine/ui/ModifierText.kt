/*
 * Word-wraps a description into lines of at most maxLength visible characters and draws them
 * centred, one below another. Inline markup written as [TOKEN](text) counts and displays only its
 * text, and a GOOD or BAD token colours that piece green or red. Wrapping and splitting into
 * pieces happen once, at construction. Because draw calls begin and end on the batch itself, it
 * must not be called while that batch is already drawing.
 */
package org.dalrato.kgame.engine.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.middleX
import org.dalrato.kgame.engine.util.sizeX

data class ModifierText(
    val font: BitmapFont,
    val string: String,
    val maxLength: Int,
    val ypadding: Float
) {
    data class TextToken(
        val text: String,
        val token: String?
    )

    data class TextLine(val rawString: String) {
        val parts = tokenize(rawString)
        val string = parts.joinToString("") { it.text }

        private fun tokenize(input: String): List<TextToken> {
            val tokens = tokenRegex.findAll(input)
            // Each match adds its start and end as cut points around 0 and input.length. For "a
            // [GOOD](b) c" the cuts are 0, 2, 11 and 13, giving "a ", "[GOOD](b)" and " c". The
            // filter drops empty pieces left by adjacent matches or by a match at either end.
            return (listOf(0) + tokens.flatMap { listOf(it.range.first, it.range.last + 1) } + listOf(input.length))
                .zipWithNext { first, last -> input.substring(first, last) }
                .filter { it.length > 0 }
                .map { part -> tokenRegex.find(part).let { match ->
                        if (match == null)
                            TextToken(part, null)
                        else {
                            TextToken(match.groups[2]!!.value, match.groups[1]!!.value)
                        }
                    }
                }
        }
    }

    private val textLines = textLines(string, maxLength).map { TextLine(it) }
    /**
     * Line count after wrapping.
     */
    val lines = textLines.size

    fun draw(sb: SpriteBatch, position: Vector2, width: Float) {
        sb.begin()
        textLines.forEachIndexed { index, line ->
            val textX = font.middleX(line.string.trim(), position.x, position.x + width)
            // Line n is placed n × ypadding below the first line.
            val textPos = dw(position + x(textX, -index.toFloat() * ypadding))
            drawTokenizedText(font, textPos, sb, line.parts)
        }
        sb.end()
    }

    private fun drawTokenizedText(
        font: BitmapFont,
        position: Vector2,
        sb: SpriteBatch,
        tokens: List<TextToken>
    ) {
        var (startX, y) = position
        tokens.forEach {

            // The colour set here stays on the shared font after drawing.
            when (it.token){
                "GOOD" -> { font.setColor(Color.GREEN) }
                "BAD" -> { font.setColor(Color.RED)}
                else -> { font.setColor(Color.WHITE) }
            }

            font.draw(sb, it.text, startX, y)
            // measured text width is scaled by a fixed factor of 120
            startX += it.text.sizeX(font) * 120f
        }
    }

    private fun textLines(
        description: String,
        maxLength: Int
    ): List<String> {
        val s = description.split(" ")

        var currentLine = ""
        var length = 0
        val result = mutableListOf<String>()

        s.forEach{ word ->
            val w = tokenRegex.find(word)
            // In a word holding markup, only the first match's displayed text counts, so
            // "[GOOD](b)," has length 1.
            val wordLength = if (w != null) w.groups[2]!!.value.length else word.length
            // The +1 counts the trailing space. With maxLength 10, "hello" gives 6, and "world"
            // would reach 12, so it starts a new line.
            if (length + wordLength + 1 <= maxLength) {
                length += wordLength + 1
                currentLine += ("$word ")
            }
            else {
                result.add(currentLine)
                length = wordLength + 1
                currentLine = ("$word ")
            }
        }
        // The last line is always appended, so the result is never empty.
        result.add(currentLine)
        return result
    }

    companion object {
        /**
         * A lookahead requiring the end of the text, whitespace, a letter or a comma after the
         * closing bracket, without consuming it.
         */
        private val endOfGroup = "(?=$|\\s|[a-zA-Z]|,)"
        // Matches [TOKEN](text): group 1 is the token, group 2 the displayed text
        private val tokenRegex = Regex("\\[(.+?)\\]\\((.+?)\\)" + endOfGroup)
    }
}
