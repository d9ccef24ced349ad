/*
 * Draws the world map tiles that fall inside the camera's view each frame, timed under the
 * profiler's DRAWBG entry. draw converts the camera position to world units, derives a tile index
 * range around it scaled by zoom, and looks up each index in the map's string-keyed grid.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.v2
import org.dalrato.kgame.engine.values.ProfilerName
import org.dalrato.kgame.engine.world.WorldMap
import kotlin.math.ceil
import kotlin.math.floor

class BackgroundTilesSystem(
    private val worldMap: WorldMap,
) : EntitySystem() {
    val scale = EngineConfig.Engine.gridSize
    val spriteBatch: SpriteBatch = globals.drawGfx.spriteBatch
    val camera: OrthographicCamera = globals.drawGfx.camera

    override fun update(deltaTime: Float) {
        profile(engine, ProfilerName.DRAWBG) { draw() }
    }

    fun draw() {
        val (camX, camY) = gfxToWorld(camera.position.v2)


        val gridsize = scale
        val gridScale = 1 / gridsize

        // Half-extents of 8 and 4.5 world units grow with zoom; floor and ceil widen the range to
        // include partly visible tiles, e.g. gridsize 1, camX 10, zoom 1 gives startX 2 and endX
        // 18.
        val startX = (floor((camX - 8f * camera.zoom) * gridScale)).toInt()
        val endX = (ceil((camX + 8f * camera.zoom) * gridScale)).toInt()
        val startY = (floor((camY - 4.5f * camera.zoom) * gridScale)).toInt()
        val endY = (ceil((camY + 4.5f * camera.zoom) * gridScale)).toInt()

        spriteBatch.begin()

        for (x in startX..endX) {
            for (y in startY..endY) {
                // Keys have the form "x,y"; empty cells are skipped.
                val tile = worldMap.grid["$x,$y"] ?: continue

                // Tiles sit 120 units apart per grid step and are drawn one unit wider and taller,
                // so neighbours overlap by one unit.
                spriteBatch.draw(
                    tile.texture,
                    x * gridsize * 120f,
                    y * gridsize * 120f,
                    120f * gridsize + 1,
                    120f * gridsize + 1
                )

            }
        }

        spriteBatch.end()
    }
}
