/*
 * Holds the saved settings of one textured graphic in an editor area and turns them into a live
 * GraphicEntity. fromString rebuilds an instance from a key/value text map, applying defaults for
 * the opacity, shadow and bounding-box keys. toGraphicalEntity looks the texture up in the shared
 * asset manager. deepCopy makes a duplicate, optionally at a new position.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import java.util.UUID
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.storage.TextureMetaStore

data class GraphicEntityData(
    val id: String = "entity_" + UUID.randomUUID().toString().drop(15),
    var textureId: String,
    var position: Vector2,
    var size: Vector2,
    var layer: Int,
    var opacity: Float,
    var shadow: Boolean,
    var shadowOpacity: Float,
    var shadowSize: Float,
    var shadowOffset: Vector2,
    var boundingBox: Boolean,
) : AreaEntityData() {
    companion object {
        fun fromString(data: String): GraphicEntityData {
            // The keys id, textureId, position, size and layer are required, and a missing or
            // unparsable one throws through `!!`.
            val attr = dataMapFromStr(data)
            val id = attr["id"]!!
            val textureId = attr["textureId"]!!
            val position = toVector2(attr["position"]!!)!!
            val size = toVector2(attr["size"]!!)!!
            val layer = toValidInt(attr["layer"]!!)!!
            val opacity = attr.getOrDefault("opacity", "1f")!!.toFloat()
            val shadow = attr.getOrDefault("shadow", "false").toBoolean()
            val shadowOpacity = attr.getOrDefault("shadowOpacity", "0.5f")!!.toFloat()
            val shadowSize = attr.getOrDefault("shadowSize", "0.5f")!!.toFloat()
            val shadowOffset = toVector2(attr.getOrDefault("shadowOffset", "0,0")!!)!!
            val boundingBox = attr.getOrDefault("boundingBox", "true").toBoolean()

            return GraphicEntityData(
                id,
                textureId,
                position,
                size,
                layer,
                opacity,
                shadow,
                shadowOpacity,
                shadowSize,
                shadowOffset,
                boundingBox
            )
        }
    }

    /**
     * This is read when the instance is constructed, so globals.assetManager must be set before
     * any instance is built, including one from fromString.
     */
    private val am: AssetManager = globals.assetManager
    fun toGraphicalEntity(): GraphicEntity {
        val baseData = BaseEntityData(
            position.copy(),
            size.copy(),
            boundingBox,
            id
        )

        // A texture id that is missing or maps to a non-TextureRegion makes the cast throw, which
        // is logged and rethrown.
        val textRegion = try {
            am.assetsIdMap[textureId] as TextureRegion
        } catch (e: Exception) {
            Log.critical("AssetRef id '${textureId}' not loaded")
            throw e
        }
        val textMeta = TextureMetaStore.TextureMeta(textureId, textRegion, emptyList())
        return GraphicEntity(
            baseData,
            textMeta,
            this
        )
    }

    /**
     * The copy keeps the same id, so it is not a distinct entity unless the caller changes the id.
     */
    fun deepCopy(position: Vector2 = this.position): GraphicEntityData {
        return GraphicEntityData(
            id,
            textureId,
            position.copy(),
            size.copy(),
            layer,
            opacity,
            shadow,
            shadowOpacity,
            shadowSize,
            shadowOffset.copy(),
            boundingBox,
        )
    }
}
