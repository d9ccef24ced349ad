package org.dalrato.kgame.engine.item

import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.modifier.ValueModifier
import org.dalrato.kgame.engine.util.gameWorldSize
import kotlin.math.max

fun textSizeInfo(
    headerFont: BitmapFont,
    modFont: BitmapFont = headerFont,
    name: String,
    mods: List<String>
): Equipment.DrawTextInfo {
    val (headerWX, headerHY) = headerFont.gameWorldSize(name)
    // Width and height are maxed separately, giving the widest line by the tallest line, not a
    // stacked total. No mods gives 0 x 0.
    val (modWidth, modHeight) = mods.map { modFont.gameWorldSize(it) }
        .let {
            Vector2(
                it.maxOfOrNull { it.x } ?: 0f,
                it.maxOfOrNull { it.y } ?: 0f, ) }
    return Equipment.DrawTextInfo(
        textHeaderSize = headerWX x headerHY,
        textModsSize = modWidth x modHeight,
        textBoundingBox =
            max(headerWX, modWidth) x max(headerHY, modHeight)

    )
}

data class CompareResult(
    val mod: Modifier,
    val description: String,
    val difference: Float?
)

fun compare(e1: Equipment, e2: Equipment): List<CompareResult> {
    /**
     * associateBy keeps the last modifier of each class, so duplicates in e2 collapse to one.
     */
    val e2m = e2.modifiers.modifiers.associateBy { it.modifier::class }
    /**
     * Sorting by reversed description orders by each description's ending first.
     */
    return e1.modifiers.modifiers.sortedBy { it.modifier.description.reversed() }.map { mod ->
        when (val mod2 = e2m[mod.modifier::class]?.modifier) {
            is ValueModifier -> {
                if (mod.modifier is ValueModifier) {
                    // Positive means e1 is higher: 5 against 3 gives 2.
                    CompareResult(mod.modifier, mod.modifier.description, mod.modifier.value - mod2.value)
                } else {
                    CompareResult(mod.modifier, mod.modifier.description, null)
                }
            }

            null -> CompareResult(mod.modifier, mod.modifier.description, null)
            else -> CompareResult(mod.modifier, mod.modifier.description, null)
        }
    }
}

fun displayInfo(e1: Equipment, extraInfo: Boolean = false) {
    // One line per modifier class; the later duplicate in sorted order wins.
    val modsMap = e1.modifiers.modifiers.sortedBy { it.modifier.description.reversed() }.associateBy { it.modifier::class }
    val text = if (extraInfo) {
        modsMap.values.map { "${it.modifier.description} [tier=${it.tier}, rarity=${it.rarity}]" }
    } else {
        modsMap.values.map { it.modifier.description }
    }
    println(text.joinToString("\n"))
}
