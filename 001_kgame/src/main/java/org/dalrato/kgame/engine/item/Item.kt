/*
 * Measures item text for layout and compares or prints equipment modifiers. textSizes passes an
 * equipment's name and modifier descriptions to textSizeInfo, while compare and displayInfo key
 * modifiers by their class.
 */
package org.dalrato.kgame.engine.item

import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.ValueModifier
import org.dalrato.kgame.engine.util.gameWorldSize
import kotlin.math.max

interface Item {
    val gfx: TextureRegion
}

fun Equipment.textSizes(
    headerFont: BitmapFont,
    modFont: BitmapFont,
): DrawTextInfo = textSizeInfo(headerFont, modFont, this.name, this.modifiers().map { it.description })

fun textSizeInfo(
    headerFont: BitmapFont,
    modFont: BitmapFont = headerFont,
    name: String,
    mods: List<String>
): DrawTextInfo {
    // Size of the header text
    val (nx, ny) = headerFont.gameWorldSize(name)
    // Sizes of the modifier lines below the header
    val modTexts = mods.map { modFont.gameWorldSize(it) }
    // Width and height are maximised separately, so they can come from different lines; with no
    // modifiers both are 0.
    val (mx, my) = Vector2(
        modTexts.maxOfOrNull { it.x } ?: 0f,
        modTexts.maxOfOrNull { it.y } ?: 0f
    )

    // Each axis of the overall size takes the larger of the name size and the modifier size.
    return DrawTextInfo(
        nx x ny, mx x my, max(nx, mx) x max(ny, my)
    )
}

/**
 * Compares the modifiers of [e1] against those of [e2]. Where both have a value modifier of the same type,
 * the result holds the difference of [e1]'s value to [e2]'s.
 */
fun compare(e1: Equipment, e2: Equipment): List<CompareResult> {
    val e1Mods = e1.modifiers()
    val e2Mods = e2.modifiers()
    // Keying by class keeps only the last of several same-class modifiers in e2.
    val e2m = e2Mods.associateBy { it::class }
    return e1Mods.sortedBy { it.description.reversed() }.map { value ->
        e2m[value::class].run {
            when {
                // The diff is e1's value minus e2's, e.g. 5 against 3 gives 2; when e2 lacks the
                // class, this is null and the diff is null.
                this is ValueModifier && value is ValueModifier -> CompareResult(
                    value,
                    value.description,
                    diff = value.value - this.value
                )

                else -> CompareResult(value, value.description, diff = null)
            }
        }
    }
}

fun displayInfo(e1: Equipment, extraInfo: Boolean = false) {
    val modifiers = e1.modifiers()
        .sortedBy { it.description.reversed() }
        .associateBy { it::class }
    val text = when (extraInfo) {
        true -> modifiers.map { it.value.description }
        false -> modifiers.map { it.value.description }
    }
    text.joinToString("\n").run(::println)
}
