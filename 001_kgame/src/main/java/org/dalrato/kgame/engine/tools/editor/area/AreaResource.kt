package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.math.Vector2
import java.time.LocalDateTime
import org.dalrato.kgame.engine.math.round
import org.dalrato.kgame.engine.tools.editor.area.components.AreaMetaInfo
import org.dalrato.kgame.engine.tools.editor.area.components.SceneContainer

/**
 * find matches anywhere in the input, so surrounding text is ignored. At most one whitespace is
 * allowed after the comma.
 */
val validVector2Format = "(-?\\d+(?:\\.\\d+)?),\\s?(-?\\d+(?:\\.\\d+)?)".toRegex()
/**
 * There is no minus sign, so "-2.5" parses as 2.5.
 */
val validFloat = "(\\d+(?:\\.\\d+)?)".toRegex()
val validInt = "(-?\\d+)".toRegex()

fun Vector2.toEditStr() = "${round(x, 3)}, ${round(y, 3)}"

fun String.toVector2(): Vector2? {
  val (x, y) = validVector2Format.find(this)?.destructured ?: return null
  return Vector2(x.toFloat(), y.toFloat())
}

/**
 * groupValues[0] is the first whole match, so "a12b3" gives 12.
 */
fun String.toValidInt(): Int? = (validInt.find(this)?.groupValues ?: return null)[0].toInt()

fun String.toValidFloat(): Float? = (validFloat.find(this)?.groupValues ?: return null)[0].toFloat()

fun <T : Any> T?.ifNotNull(f: (T) -> Unit) {
  if (this == null) return
  f(this)
}

fun generateSaveString(scene: SceneContainer, name: String, tags: List<String>, areaMetaInfo: AreaMetaInfo): String {
  val boundingBox = scene.boundingBox()
  val gridBox = scene.gridBox()
  // Each line is trimmed and joined with nothing, giving one line:
  // "meta|engine.gridsize=...|name=...".
  val metaInfo = """
            meta
            |engine.gridsize=0.53333336
            |name=$name
            |tags=${tags.joinToString(",") { it.trim() }}
            |position=${boundingBox.pos.x},${boundingBox.pos.y}
            |size=${boundingBox.size.x},${boundingBox.size.y}
            |gridsize=${gridBox.size.x},${gridBox.size.y}
            |modified=${LocalDateTime.now()}
            |weight=${areaMetaInfo.weight}
            |maxOcc=${areaMetaInfo.maxOcc}
            |minMapTier=${areaMetaInfo.minMapTier}
            |maxMapTier=${areaMetaInfo.maxMapTier}
        """.trimIndent().split("\n").joinToString("") { it.trim() }
  val entities = scene.items.joinToString("\n") { it.save() }
  // The header comes first, then one line per item.
  return metaInfo + "\n" + entities
}
