/*
 * Holds the editor's record of one placed image and turns it into a runtime GraphicEntity, using
 * the texture registered under textureId in the global asset manager. Records come from text
 * through fromString, are duplicated by deepCopy, and never share a Vector2 with what they
 * produce.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.storage.TextureMetaStore
import java.util.UUID

/**
 * A UUID string has 36 characters, so dropping 15 leaves 21 after the "entity_" prefix.
 */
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

  private val am = globals.assetManager
  fun toGraphicalEntity(): GraphicEntity {
    val entityData = BaseEntityData(
      position.copy(),
      size.copy(),
      boundingBox,
      id
    )

    // A missing id gives null, which the cast rejects; the failure is logged as critical and
    // rethrown.
    val textureRegion: TextureRegion = try {
      am.assetsIdMap[textureId] as TextureRegion
    } catch (ex: Exception) {
      Log.critical("AssetRef id '$textureId' not loaded")
      throw ex
    }
    val textureMeta = TextureMetaStore.TextureMeta(
      assetId = textureId,
      defaultRegion = textureRegion,
      options = listOf()
    )
    // Passing this links the entity back to the data it came from.
    return GraphicEntity(
      entityData,
      textureMeta,
      this
    )
  }

  /**
   * The copy keeps the same id, so it names the same entity.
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
      boundingBox
    )
  }

  companion object {
    fun fromString(data: String) : GraphicEntityData{
      val attributes = dataMapFromStr(data)
      // The first five keys are required and throw when absent; shadow and boundingBox are true
      // only for "true", ignoring case.
      return GraphicEntityData(
        id = attributes["id"]!!,
        textureId = attributes["textureId"]!!,
        position = toVector2(attributes["position"]!!)!!,
        size = toVector2(attributes["size"]!!)!!,
        layer = toValidInt(attributes["layer"]!!)!!,
        opacity = attributes.getOrDefault("opacity", "1f")!!.toFloat(),
        shadow = attributes.getOrDefault("shadow", "false").toBoolean(),
        shadowOpacity = attributes.getOrDefault("shadowOpacity", "0.5f")!!.toFloat(),
        shadowSize = attributes.getOrDefault("shadowSize", "0.5f")!!.toFloat(),
        shadowOffset = toVector2(attributes.getOrDefault("shadowOffset", "0,0")!!)!!,
        boundingBox = attributes.getOrDefault("boundingBox", "true").toBoolean(),
      )
    }
  }
}
