package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.Perlin
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.storage.TextureMetaStore
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Tag
import org.dalrato.kgame.engine.world.MixedForestTiles

/**
 * The editor's panels in ui units (16 x 9): left (search, icons, scene list), top bar (dropdowns,
 * checkboxes, buttons, file and tags) and right (properties, meta info).
 */
private val uiAreas = listOf(
    x(0f, 0f) to x(3.05f, 9f),
    x(3.05f, 8.2f) to x(10.05f, 0.8f),
    x(13.1f, 0f) to x(2.9f, 9f),
)

/**
 * The pointer is on the canvas, not over a panel.
 */
fun isInsideScene() = uiAreas.none { (pos, size) -> uiPointerWithinSquare(pos, size) }

fun drawUiAreas() {
    shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
    shapeRenderer.color = Color(0.12f, 0.12f, 0.12f, 1f)
    uiAreas.forEach { (pos, size) -> shapeRenderer.rect(pos.dw(), size.dw()) }
    shapeRenderer.end()
}

/**
 * Lines at the step entities snap to when dragged with the grid on, over the camera's view.
 */
fun drawGrid(gridSize: Float = 0.26666668f) {
    val sr = globals.drawGfx.shapeRenderer
    val cam = globals.drawGfx.camera
    val (cx, cy) = x(cam.position.x / 120f, cam.position.y / 120f)
    val (hw, hh) = x(8f * cam.zoom, 4.5f * cam.zoom)
    sr.begin(ShapeRenderer.ShapeType.Line)
    sr.color = Color(0.3f, 0.3f, 0.3f, 1f)
    for (i in ((cx - hw) / gridSize).toInt()..((cx + hw) / gridSize).toInt()) {
        sr.line(i * gridSize * 120f, (cy - hh) * 120f, i * gridSize * 120f, (cy + hh) * 120f)
    }
    for (j in ((cy - hh) / gridSize).toInt()..((cy + hh) / gridSize).toInt()) {
        sr.line((cx - hw) * 120f, j * gridSize * 120f, (cx + hw) * 120f, j * gridSize * 120f)
    }
    sr.end()
}

/**
 * The part of the level a player at the start position sees (one 16 x 9 screen).
 */
fun drawViewBox() {
    val sr = globals.drawGfx.shapeRenderer
    val size = x(EngineConfig.Window.gameWidth, EngineConfig.Window.gameHeight)
    sr.begin(ShapeRenderer.ShapeType.Line)
    sr.color = Color.GRAY
    sr.rect(x(-size.x / 2f, -size.y / 2f).dw(), size.dw())
    sr.end()
}

private val forestTiles by lazy { MixedForestTiles() }

/**
 * Fills the view with ground tiles, one per grid cell, chosen by noise: "Forest" from the mixed
 * forest tiles, "Bleak" from the textures tagged background, "Noise" as grey squares of the noise
 * itself; "None" draws nothing.
 */
fun drawBackgroundTiles(option: String, textureStore: TextureMetaStore) {
    if (option == "None") return
    val gridSize = EngineConfig.Engine.gridSize
    val backgrounds = textureStore.textures.values.filter { it.tags.contains(Tag.BACKGROUND) }
    val sb = globals.drawGfx.spriteBatch
    val sr = globals.drawGfx.shapeRenderer
    val cells = (-16..15).flatMap { i -> (-9..8).map { j -> i to j } }
    val noise = { i: Int, j: Int -> Perlin.noiseScaled(i * 0.1, j * 0.1, 0.0).toFloat().coerceIn(0f, 0.99f) }

    if (option == "Noise") {
        sr.begin(ShapeRenderer.ShapeType.Filled)
        cells.forEach { (i, j) ->
            val n = noise(i, j)
            sr.color = Color(n, n, n, 1f)
            sr.rect(x(i * gridSize, j * gridSize).dw(), x(gridSize, gridSize).dw())
        }
        sr.end()
        return
    }

    sb.begin()
    cells.forEach { (i, j) ->
        val n = noise(i, j)
        val texture = if (option == "Forest" || backgrounds.isEmpty()) forestTiles.tileFromNoise(n).texture
        else backgrounds[(n * backgrounds.size).toInt()].texture
        sb.draw(texture, x(i * gridSize, j * gridSize).dw(), x(gridSize, gridSize).dw())
    }
    sb.end()
}

/**
 * Textures whose name or one of whose tags contains the search text; all of them for an empty
 * search.
 */
fun query(textures: Map<String, TextureMetaStore.TextureMeta>, text: String): List<TextureMetaStore.TextureMeta> =
    textures.values.filter { t ->
        t.name.contains(text.trim(), ignoreCase = true) ||
            t.tags.any { it.tagName.contains(text.trim(), ignoreCase = true) }
    }
