/*
 * Draws background tiles from the world map grid behind the camera view. Each update computes the
 * range of cell indices covered by the camera, widened by zoom. It then draws every cell found in
 * the grid within one begin/end pass of the graphics batch, timed by the profiler.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import kotlin.math.ceil
import kotlin.math.floor
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.v2
import org.dalrato.kgame.engine.values.ProfilerName
import org.dalrato.kgame.engine.world.Gridslot
import org.dalrato.kgame.engine.world.WorldMap

class BackgroundTilesSystem(private val worldMap: WorldMap): EntitySystem() {
    val scale = 0.53333336f

    val spriteBatch: SpriteBatch = globals.drawGfx.spriteBatch
    val camera: OrthographicCamera = globals.drawGfx.camera

    override fun update(deltaTime: Float) {
        engine.profile(ProfilerName.DRAWBG) {
            draw()
        }
    }

    fun draw() {
        val (camX, camY) = gfxToWorld(camera.position.v2())

        val gridsize = 0.53333336f
        // Cells per world unit is 1.875, and each cell is drawn 0.5333 × 120 = 64 units wide.
        val scale = 1/gridsize

        val tileSize = 120

        val camWidth = 8f
        val camHeight = 4.5f

        // visible tile index range, widened to whole tiles
        val startX = floor((camX - camWidth * camera.zoom) * scale).toInt()
        // Example: camX 10 and zoom 1 gives startX floor(3.75) = 3 and endX ceil(33.75) = 34.
        val endX = ceil((camX + camWidth * camera.zoom) * scale).toInt()
        val startY = floor((camY - camHeight * camera.zoom) * scale).toInt()
        val endY = ceil((camY + camHeight * camera.zoom) * scale).toInt()

        spriteBatch.begin()

        for (x in startX..endX) {
            for (y in startY..endY) {

                // Grid keys must use the "x,y" form, and empty cells are skipped.
                val t: Gridslot? = worldMap.grid["$x,$y"]
                if (t != null) {
                    // one pixel of overlap avoids seams between tiles
                    spriteBatch.draw(t.texture, x*gridsize*tileSize, y*gridsize*tileSize, tileSize*gridsize+1f, tileSize*gridsize+1f)
                }
            }
        }

        spriteBatch.end()
    }
}
