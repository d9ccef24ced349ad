/*
 * Lists every saved area in a selectable text list, previews the selected one's graphics beside
 * it, and lets the keyboard drive it: UP and DOWN move the selection, forward-delete removes the
 * file, ESCAPE returns to the editor it was opened from, and ENTER opens the selection in a new
 * AreaEditor. Each update copies the list's selection into selected, draws and updates the list,
 * handles keys, then draws the preview. nextState reads the same frame's key presses afterwards.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.ui.components.TextSelectList

class AreaFileBrowser(
  override val engine: Engine,
  val editor: AreaEditor? = null,
) : GameModule() {
  private val am: AssetManager = globals.assetManager

  private val areaResource = AreaResource("area")
  private val areas = areaResource.all()

  private val sceneItemsList = TextSelectList(
    x(0.05f, 0.05f),
    x(15.9f, 8f),
    areas,
    areas.firstOrNull(),
  ) {
    it.name
  }

  var selected: AreaData? = areas.firstOrNull()

  val components = listOf(
    sceneItemsList,
  )

  /**
   * The profiler stays off while the browser is active, and teardown switches it back on.
   */
  init {
    EngineConfig.Debug.PROFILER = false
  }

  override fun teardown() {
    EngineConfig.Debug.PROFILER = true
  }

  override fun update(delta: Float) {
    selected = sceneItemsList.selected
    components.forEach {
      it.draw()
      it.update()
    }
    if (Gdx.input.isKeyJustPressed(Input.Keys.UP)) sceneItemsList.previous()
    if (Gdx.input.isKeyJustPressed(Input.Keys.DOWN)) sceneItemsList.next()
    if (Gdx.input.isKeyJustPressed(Input.Keys.FORWARD_DEL)) {
      selected?.also {
        if (areaResource.delete(it.name)) {
          // The list only changes when the file was really deleted. The selection then falls back
          // to the first remaining area, or to null when none is left.
          sceneItemsList.options = sceneItemsList.options.filterNot { s -> s == it }
          sceneItemsList.selected = sceneItemsList.options.firstOrNull()
        }
      }
    }

    drawPreview()
  }

  fun drawPreview() {
    val scene = selected ?: return
    val sb = globals.drawUi.spriteBatch
    val sr = globals.drawUi.shapeRenderer
    val previewScale = 1f
    val gridSize = EngineConfig.Engine.gridSize

    // The preview is anchored so that its top-right corner sits at (15.9, 8), the list's far
    // corner. For example, a 4 by 3 area gives a base of (11.9, 5).
    val (baseX, baseY) = x(
      15.9f - scene.size.x * previewScale,
      8f - scene.size.y * previewScale,
    )
    sb.begin()

    val gfx = scene.entities.filterIsInstance<GraphicEntityData>()
    // The batch has already begun, so it is ended before returning. An area without graphic
    // entities also gets no outline.
    if (gfx.isEmpty()) {
      sb.end()
      return
    }
    val diffX = scene.position.x * previewScale * gridSize
    val diffY = scene.position.y * previewScale * gridSize
    // Entities with a higher y are drawn first, so lower ones overlap them.
    gfx.sortedByDescending { it.position.y }
      .forEach {
        val (x, y) = it.position.copy().scl(previewScale)
        val (sx, sy) = it.size.copy().scl(previewScale)
        val ps = 120f
        // A failed lookup or cast is logged as critical and rethrown, so one unloaded texture
        // aborts the preview.
        val region = try {
          am.assetsIdMap[it.textureId] as TextureRegion
        } catch (ex: Exception) {
          Log.critical("AssetRef id '${it.textureId}' not loaded")
          throw ex
        }
        // Unit positions are multiplied by 120 pixels here. For example, base x 11.9, entity x 2
        // and area x 0 give 13.9 * 120 = 1668.
        sb.draw(region, (baseX + x - diffX) * ps, (baseY + y - diffY) * ps, sx * ps, sy * ps)
      }
    sb.end()

    sr.begin(ShapeRenderer.ShapeType.Line)
    sr.color = Color.GRAY
    sr.rect(x(baseX, baseY).dw(), scene.size.dw().scl(previewScale))
    sr.end()
  }

  override fun nextState(): GameModule {
    if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) && editor != null) return editor
    // A fresh Engine is created for every editor opened from here.
    if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER) && selected != null) return AreaEditor(Engine(), selected!!)
    return this
  }
}
