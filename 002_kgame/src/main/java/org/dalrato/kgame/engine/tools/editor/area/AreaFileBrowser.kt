/*
 * Lists the saved areas in a selectable text list, moves the selection with the arrow keys,
 * deletes the selected area through the resource on forward-delete, and draws a half-scale preview
 * of the selected area every frame. update copies the list's selection into selected first, and
 * drawPreview and nextState both read that field. nextState leaves for the given editor on Escape,
 * opens a new AreaEditor for the selection on Enter, and otherwise keeps this module.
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
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.ui.components.TextSelectList

class AreaFileBrowser(
    override val engine: Engine,
    val editor: AreaEditor? = null,
) : GameModule {

    private val am: AssetManager = globals.assetManager
    private val resource = AreaResource("area")

    /**
     * Read once when the browser is built, so the list only changes through deletions made here.
     */
    private val scenes = resource.all()

    private val sceneItemsList = TextSelectList(
        x(0.05f, 0.05f), x(15.9f, 8f), scenes, scenes.firstOrNull()) { "${it.name}       [${it.tags.sorted().joinToString(", ")}]" }

    var selected: AreaData? = scenes.firstOrNull()

    val components = listOf(sceneItemsList)

    override fun setup() {
        EngineConfig.Debug.PROFILER = false
    }

    override fun teardown() {
        // Sets the profiler back on whatever its value was before setup.
        EngineConfig.Debug.PROFILER = true
    }

    override fun update(delta: Float) {
        // Synced before the key checks, so an arrow-key move reaches selected on the next frame.
        selected = sceneItemsList.selected
        components.forEach {
            it.draw()
            it.update()
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.UP)) {
            sceneItemsList.previous()
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.DOWN)) {
            sceneItemsList.next()
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.FORWARD_DEL)) {
            val scene = selected
            if (scene != null) {
                // The list is only filtered when delete reports success; the selection then falls
                // back to the first remaining area, or null when none are left.
                if (resource.delete(scene.name)) {
                    sceneItemsList.options = sceneItemsList.options.filterNot { it == scene }
                    sceneItemsList.selected = sceneItemsList.options.firstOrNull()
                }
            }
        }
        drawPreview()
    }

    fun drawPreview() {
        val scene = this.selected ?: return
        val sb = globals.drawUi.spriteBatch
        val sr = globals.drawUi.shapeRenderer

        val previewScale = 1/2f
        val l = 0.53333336f
        // Puts the preview's right and top edges at 15.9 and 8; an area of size 10×6 gives the
        // offset (10.9, 5).
        val vector = x(15.9f - scene.size.x * previewScale, 8 - scene.size.y * previewScale)
        val (xo, yo) = vector
        sb.begin()
        val gfx = scene.entities.filterIsInstance<GraphicEntityData>()
        // With no graphic entities, the batch is closed and the border outline is skipped as well.
        if (gfx.isEmpty()) {
            sb.end()
            return
        }
        val diffX = scene.position.x * previewScale
        val diffY = scene.position.y * previewScale
        // Drawn from the highest y down, so lower entities overlap higher ones.
        gfx.sortedByDescending { it.position.y }.forEach {
            val (x, y) = it.position.copy().scl(previewScale)

            val (sx, sy) = it.size.copy().scl(previewScale)
            val ps = 120f
            val img: TextureRegion = am.getById(it.textureId)
            // Subtracting the scaled area position makes each entity relative to the area's
            // origin; an entity at x 4 in an area at x 2 with xo 10.9 lands at (2 + 10.9 − 1) ×
            // 120 = 1428.
            sb.draw(img, (x + xo - diffX) * ps, (y + yo - diffY) * ps, sx * ps, sy * ps)
        }

        sb.end()
        sr.begin(ShapeRenderer.ShapeType.Line)
        sr.color = Color.GRAY
        sr.rect(x(xo, yo).dw(), scene.size.dw().scl(previewScale))
        sr.end()
    }

    override fun nextState(): GameModule {
        // Escape is ignored when no editor was passed in.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) && editor != null) {
            return editor
        }
        val selected = this.selected
        if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER) && selected != null) {
            return AreaEditor(Engine(), selected)
        }
        return this
    }
}
