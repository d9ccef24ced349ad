/*
 * Times named code blocks and draws the results as a debug overlay. profile and time push
 * nanosecond samples into a sliding window for each name. When the detailed flag is on, update
 * draws those windows as a line graph with peak labels, plus the entity count and a JVM memory
 * bar. Each drawing step wraps the shared UI shape renderer or sprite batch in its own begin/end
 * pair. The overlay's own drawing time is recorded under the PROFILER name.
 */
package org.dalrato.kgame.engine.ecs.system.debug

import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName

class ProfilerSystem : EntitySystem() {

    private val am: AssetManager = globals.assetManager

    private val font18: BitmapFont = am.get(Asset.Font.retron18)

    /**
     * Maps each monitor name to its latest nanosecond samples, oldest first; time() writes it and
     * drawValues reads it.
     */
    private val dataValues = mutableMapOf<String, List<Long>>()
    private val colors = listOf(Color.BLUE, Color.TEAL, Color.CHARTREUSE, Color.CYAN, Color.GREEN, Color.RED, Color.CORAL)

    /**
     * When PROFILER is on, the block is timed even if the detailed flag is off, so PROFILER still
     * gets a sample.
     */
    override fun update(delta: Float) {
        if (!EngineConfig.Debug.PROFILER) return

        profile(ProfilerName.PROFILER) {
            if (EngineConfig.Debug.PROFILER_DETAILED) {
                drawValues(dataValues, size = x(width, height), offset = x(drawXOffset, drawYOffset), pointSize)
                drawEntities()
                drawMemoryUsage()
            }
        }
    }

    fun drawEntities() {
        font18.color = Color.WHITE
        uiSpriteBatch.begin()
        val numberOfEntities = engine.entities.size()
        font18.draw(uiSpriteBatch, "$numberOfEntities", 25.800001f, 1050f)
        uiSpriteBatch.end()
    }

    fun drawValues(dataValues: Map<String, List<Long>>, size: Vector2, offset: Vector2, pointSize: Float) {
        val (width, height) = size
        val (drawXOffset, drawYOffset) = offset

        // highestMax, the largest peak of any series, scales every series to one shared vertical
        // axis.
        val max = dataValues.values.map { it.maxOrNull()!! }.toList()
        val totalMax = max.maxOrNull() ?: 1f
        val highestMax = max.maxOrNull() ?: 1L

        fun drawBackground() {
            uiShapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
            uiShapeRenderer.color = Color.BLACK
            uiShapeRenderer.rect(dw(Vector2(drawXOffset, drawYOffset)), dw(Vector2(width, height)))
            uiShapeRenderer.end()
        }

        fun drawGraph() {
            uiShapeRenderer.begin(ShapeRenderer.ShapeType.Line)
            dataValues.toList().forEachIndexed { index, (key, values) ->
                uiShapeRenderer.color = color(key, index)
                // A window of 301 samples gives 300 segments, and 300 × pointSize 0.01 spans
                // exactly the 3-unit width.
                values.zipWithNext().forEachIndexed { i, (e1, e2) ->
                    val p1 = Vector2(drawXOffset + (i) * pointSize, drawYOffset + (e1 / (highestMax + 0.01f) * height))
                    val p2 = Vector2(drawXOffset + (i + 1) * pointSize, drawYOffset + (e2 / (highestMax + 0.01f) * height))
                    uiShapeRenderer.line(dw(p1), dw(p2))
                }
            }
            uiShapeRenderer.color = Color.WHITE
            uiShapeRenderer.rect(dw(Vector2(drawXOffset, drawYOffset)), dw(Vector2(width, height)))
            uiShapeRenderer.end()
        }

        fun drawLabels() {
            uiSpriteBatch.begin()

            val sortedMaxValues = max.sortedDescending()
            // The largest peak minus the sum of the other peaks; peaks of 10, 4 and 3 ms give 3
            // ms, and the result can be negative.
            val diffMax = (sortedMaxValues.firstOrNull() ?: 0L) - sortedMaxValues.drop(1).sum()

            val withDiff = dataValues.toList().map { (key, values) -> key to (values.maxOrNull() ?: 0L) } + ("DiffMax" to diffMax)

            withDiff.forEachIndexed { index, (systemName, max) ->
                val ms = max.toFloat() / 1_000_000
                val xPos = drawXOffset + width + 0.03f
                // Rows sit right of the graph and step down by 0.16 units, which is 19.2 px after
                // the ×120 scaling.
                val yPos = drawYOffset + height - 0.01f - index * 0.16f
                font18.color = color(systemName, index)
                font18.draw(uiSpriteBatch, "${dec.format(ms)} -  $systemName", xPos * 120f, yPos * 120f)
            }

            font18.setColor(Color.WHITE)
            font18.draw(uiSpriteBatch, "${totalMax.toFloat() / 1_000_000}", (drawXOffset + 0.015f) * 120f, (drawYOffset + 0.15f) * 120f)
            uiSpriteBatch.end()
        }

        drawBackground()

        drawGraph()
        drawLabels()
    }

    fun drawMemoryUsage() {
        // Integer division by mb truncates each figure to whole MiB.
        val used = (runtime.totalMemory() - runtime.freeMemory()) / mb
        val free = runtime.freeMemory() / mb
        val total = runtime.totalMemory() / mb
        val max = runtime.maxMemory() / mb

        val ypadding = 0.22f

        uiShapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        // The used share of the current heap, scaled to the 3-unit graph width; 150 used of 300
        // total gives 1.5 units red and 1.5 dark grey.
        val usedRect = used.toFloat() / total * 3f
        val totalRect = 3f - usedRect

        uiShapeRenderer.color = Color.RED
        uiShapeRenderer.rect(dw(Vector2(drawXOffset, 6.8f - ypadding)), dw(Vector2(usedRect, 0.2f)))

        uiShapeRenderer.color = Color.DARK_GRAY
        uiShapeRenderer.rect(dw(Vector2(drawXOffset + usedRect, 6.8f - ypadding)), dw(Vector2(totalRect, 0.2f)))
        uiShapeRenderer.end()

        uiSpriteBatch.begin()
        font18.draw(uiSpriteBatch, "u:$used  /  f: $free  /  m: $max ", 27.6f, (6.8f - ypadding + 0.16f) * 120f)
        uiSpriteBatch.end()
    }

    /**
     * If block throws, no sample is recorded.
     */
    fun <T> profile(key: ProfilerName, block: () -> T): T {
        val start = System.nanoTime()
        val result: T = block()
        val end = System.nanoTime()
        time(key.profilerName, end - start)
        return result
    }

    fun time(monitorName: String, time: Long) {
        if (!EngineConfig.Debug.PROFILER) return
        // A new name starts with 301 zeros because the range is inclusive. Each call drops the
        // oldest sample and appends the new one, so the window stays at 301.
        val timing = dataValues[monitorName] ?: (0..numberOfDataPoints).map { 0L }
        val newTiming = timing.subList(1, timing.size) + time
        dataValues[monitorName] = newTiming
    }

    /**
     * Names without a ProfilerName use the palette by index modulo 7, so every colour appears.
     * For example, index 7 maps to 0.
     */
    fun color(name: String, index: Int = 0): Color = ProfilerName.values().firstOrNull { it.profilerName == name }?.color
        ?: colors[index % colors.size]
}
