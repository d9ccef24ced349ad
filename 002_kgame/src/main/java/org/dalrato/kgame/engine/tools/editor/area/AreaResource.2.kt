package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.math.Vector2
import java.time.LocalDateTime
import org.dalrato.kgame.engine.math.round
import org.dalrato.kgame.engine.tools.editor.area.components.SceneContainer

/**
 * Matches two decimal numbers joined by a comma and at most one space. For example, "1.5, -2"
 * gives x=1.5 and y=-2.
 */
val validVector2Format = Regex("(-?\\d+(?:\\.\\d+)?),\\s?(-?\\d+(?:\\.\\d+)?)")
val validFloat = Regex("(\\d+(?:\\.\\d+)?)")
val validInt = Regex("(-?\\d+)")

fun Vector2.toEditStr(): String {
    return "${round(x, 3)}, ${round(y, 3)}"
}

/**
 * find searches anywhere in the text, so surrounding characters are ignored. Returns null when no
 * pair matches.
 */
fun String.toVector2(): Vector2? {
    val (x, y) = validVector2Format.find(this)?.destructured ?: return null
    return Vector2(x.toFloat(), y.toFloat())
}

fun String.toValidInt(): Int? {
    val (num) = validInt.find(this)?.destructured ?: return null
    return num.toInt()
}

fun String.toValidFloat(): Float? {
    val (num) = validFloat.find(this)?.destructured ?: return null
    return num.toFloat()
}

private fun generateSaveString(scene: SceneContainer, name: String, tags: List<String>): String {
    val boundingBox = scene.boundingBox()
    val gridBox = scene.gridBox()
    // Metadata lines are joined into a single line, separated by '|'
    val metaLines = """
            meta
            |engine.gridsize=0.53333336
            |name=$name
            |tags=${tags.joinToString(",") { it.trim() }}
            |position=${boundingBox.pos.x},${boundingBox.pos.y}
            |size=${boundingBox.size.x},${boundingBox.size.y}
            |gridsize=${gridBox.size.x},${gridBox.size.y}
            |modified=${LocalDateTime.now()}
        """.trimIndent()
        .split("\n").joinToString("") { it.trim() }
    // Each entity gets its own line after the single metadata line.
    val entities = scene.items.joinToString("\n") { it.save() }
    return "${metaLines}\n${entities}"
}
