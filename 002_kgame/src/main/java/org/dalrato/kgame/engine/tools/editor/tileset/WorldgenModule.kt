/*
 * Generates a world map from a tileset and shows its grid for inspection. The map is built and
 * timed once, when the module is constructed. Each update first reads the toggle and area keys. It
 * then draws every slot's texture, lays blended noise and occupied rectangles over the tiles, and
 * finally draws the filename field. The toggles are file-level vars, so they keep their values
 * when R replaces the module with a freshly generated one.
 */
package org.dalrato.kgame.engine.tools.editor.tileset

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import ktx.graphics.color
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.logTimed
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.ui.components.InputField
import org.dalrato.kgame.engine.world.Gridslot
import org.dalrato.kgame.engine.world.MixedForestTiles
import org.dalrato.kgame.engine.world.WorldMap
import org.dalrato.kgame.engine.world.WorldMapTileThreshold
import org.dalrato.kgame.engine.world.addAreaToGrid
import kotlin.math.min

/**
 * These toggles live at file level rather than in the module, so they survive the regeneration
 * that nextState triggers.
 */
var colorScaling = true
var showTiles = true
var showOccupied = true

class WorldgenModule(
    override val engine: Engine,
    tileset: WorldMapTileThreshold = MixedForestTiles(),
    areaRng: Float = 3f
): GameModule() {


    val size: Float

    init {
        // tile size that fits one area onto a 1920x1080 screen
        val widthScale = 1920f / tileset.areaSize.first
        val heightScale = 1080f / tileset.areaSize.second

        // Taking the minimum makes both dimensions fit, e.g. an area of (40, 20) gives width scale
        // 48 and height scale 54, so size is 48.
        size = min(widthScale, heightScale)
    }

    /**
     * The init block runs before this initializer because of declaration order, so size is already
     * set when the map is generated.
     */
    val worldmap: WorldMap = logTimed("map generation") {
        WorldMap(tileset, areaRng)
    }
    val grid: Map<String, Gridslot> = worldmap.grid
    val sr: ShapeRenderer = globals.drawUi.shapeRenderer
    val sb: SpriteBatch = globals.drawUi.spriteBatch

    private val filenameInputField = InputField(x(13.7f, 8.61f), x(2.2f, 0.30f), "")

    override fun setup() {}
    override fun teardown() {}

    /**
     * isKeyJustPressed fires once per press, so holding A or D adds only one area.
     */
    private fun keybindings() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.C)) colorScaling = !colorScaling
        if (Gdx.input.isKeyJustPressed(Input.Keys.T)) showTiles = !showTiles
        if (Gdx.input.isKeyJustPressed(Input.Keys.A)) logTimed("add 10x10 area") {
            grid.addAreaToGrid(10, 10)
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.D)) logTimed("add 2x2 area") { grid.addAreaToGrid(2, 2) }
        if (Gdx.input.isKeyJustPressed(Input.Keys.W)) showOccupied = !showOccupied
    }

    override fun update(delta: Float) {
        keybindings()

        if (showTiles) {
            sb.begin()
            grid.values.forEach {
                // Positions are truncated to whole cells before scaling, e.g. (3.0, 2.0) with size
                // 48 draws at (144, 96).
                val x = it.position.first.toInt()
                val y = it.position.second.toInt()
                sb.draw(it.texture, size * x, size * y, size, size)
            }
            sb.end()
        }

        // Blending must be on for the alpha of the overlay rectangles to let tiles show through,
        // and it is switched off again after the shapes end.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        sr.begin(ShapeRenderer.ShapeType.Filled)

        grid.values.forEach {
            val x = it.position.first.toInt()
            val y = it.position.second.toInt()
            if (colorScaling) {
                // Noise sets both the grey level and the alpha (scaled by 0.9), so a noise of 0.5
                // gives mid grey at alpha 0.45.
                sr.color = color(it.noise, it.noise, it.noise, it.noise * 0.9f)
                sr.rect(size * x, size * y, size, size)
            }
            // This overlay is drawn after the noise rectangle in the same cell and does not depend
            // on colorScaling.
            if (it.occupied && showOccupied) {
                sr.color = color(0f, 0f, 0f, 0.6f)
                sr.rect(size * x, size * y, size, size)
            }
        }
        sr.end()

        Gdx.gl.glDisable(GL20.GL_BLEND)

        filenameInputField.draw()
        filenameInputField.update()
    }

    override fun nextState(): GameModule {
        // The rebuild uses the default tileset and areaRng, so any custom constructor arguments
        // are lost.
        if (Gdx.input.isKeyJustPressed(Input.Keys.R)) return WorldgenModule(Engine())
        return this
    }
}
