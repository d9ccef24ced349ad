/*
 * Records elapsed nanosecond timings into rolling series keyed by name and, when detailed
 * profiling is on, draws them as a line graph with peak labels, an entity count and a heap bar.
 * profile() times a block and passes the result to time(), which updates the shared dataValues map
 * that drawValues later reads. update wraps its own drawing in profile under
 * ProfilerName.PROFILER, so the profiler's drawing cost shows up in the graph. Each drawing pass
 * ends the shape renderer before it begins the sprite batch, never nesting the two.
 */
package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType.Filled
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType.Line
import com.badlogic.gdx.math.Vector2
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName

class ProfilerSystem : EntitySystem() {
  private val am = globals.assetManager

  /**
   * The font is read at construction, so it must already be loaded; a failed lookup is logged and
   * rethrown, which aborts creation of the system.
   */
  private val font18 = try {
    am.assets[Asset.Font.retron18] as BitmapFont
  } catch (ex: Exception) {
    Log.critical("AssetRef ${Asset.Font.retron18} not loaded")
    throw ex
  }

  /** Will add new values by "removing" the oldest and adding a new at the end (queue style) */
  private val dataValues = mutableMapOf<String, List<Long>>()

  /**
   * With PROFILER on but PROFILER_DETAILED off, an empty block is still timed, so the PROFILER
   * series keeps filling.
   */
  override fun update(delta: Float) = if (EngineConfig.Debug.PROFILER) { profile(ProfilerName.PROFILER) {
    if (EngineConfig.Debug.PROFILER_DETAILED) {
      drawValues(dataValues, x(width, height), x(drawXOffset, drawYOffset), pointSize)
      drawEntities()
      drawMemoryUsage()
    }
  }} else {}

  fun drawEntities() {
    font18.color = Color.WHITE
    uiSpriteBatch.begin()
    val numberOfEntities = engine.entities.size()
    font18.draw(uiSpriteBatch, "$numberOfEntities", 25.800001f, 1050f)
    uiSpriteBatch.end()
  }

  fun drawValues(
      dataValues: Map<String, List<Long>>,
      size: Vector2,
      offset: Vector2,
      pointSize: Float
  ) {

    val (width, height) = size
    val (drawXOffset, drawYOffset) = offset

    // The !! relies on every series being non-empty, which time() guarantees because it always
    // stores 301 values.
    val max = dataValues.values.map { it.maxOrNull()!! }.toList()
    val totalMax = max.maxOrNull() ?: 1f
    val highestMax = max.maxOrNull() ?: 1L

    uiShapeRenderer.begin(Filled)
    uiShapeRenderer.color = Color.BLACK
    uiShapeRenderer.rect(dw(Vector2(drawXOffset, drawYOffset)), dw(Vector2(width, height)))
    uiShapeRenderer.end()

    uiShapeRenderer.begin(Line)

    dataValues.toList().mapIndexed { index, (key, values) ->
      uiShapeRenderer.color = color(key, index)

      values.zipWithNext().forEachIndexed() { i, (e1, e2) ->
        val p1 = Vector2(drawXOffset + (i * pointSize), drawYOffset + ((e1 / (highestMax + 0.01f)) * height))
        val p2 = Vector2(drawXOffset + ((i + 1) * pointSize), drawYOffset + ((e2 / (highestMax + 0.01f)) * height))
        uiShapeRenderer.line(dw(p1), dw(p2))
      }
    }

    uiShapeRenderer.color = Color.WHITE
    uiShapeRenderer.rect(dw(Vector2(drawXOffset, drawYOffset)), dw(Vector2(width, height)))
    uiShapeRenderer.end()

    uiSpriteBatch.begin()
    val sortedMaxValues = max.sortedDescending()
    // Largest peak minus the sum of all other peaks
    val diffMax = (sortedMaxValues.firstOrNull() ?: 0L) - sortedMaxValues.drop(1).sum()

    // DiffMax is appended last, so it takes the next palette index after the real series.
    val withDiff = dataValues.toList().map { (key, values) -> key to (values.maxOrNull() ?: 0L) } + ("DiffMax" to diffMax)
    val labels = withDiff.mapIndexed { index, (systemName, maxValue) ->
      val ms = (maxValue.toFloat() / 1000000)
      val xPos = (drawXOffset + width) + 0.03f
      // Each label sits 0.16 units below the previous one, and positions are multiplied by 120 for
      // the sprite batch.
      val yPos = (drawYOffset + height) - 0.01f - (index * 0.16f)
      font18.color = color(systemName, index)
      font18.draw(uiSpriteBatch, "${dec.format(ms)} -  $systemName", xPos * 120, yPos * 120)
    }
    font18.color = Color.WHITE
    font18.draw(uiSpriteBatch, "${totalMax.toFloat() / 1000000}", (drawXOffset + 0.015f) * 120, (drawYOffset + 0.15f) * 120)

    uiSpriteBatch.end()
  }

  fun drawMemoryUsage() {
    // Integer division by mb truncates to whole MiB.
    val used = (runtime.totalMemory() - runtime.freeMemory()) / mb
    val free = runtime.freeMemory() / mb
    val total = runtime.totalMemory() / mb
    val max = runtime.maxMemory() / mb

    val ypadding = 0.22f
    // The used share of the current heap is scaled to 3 units, the graph width; e.g. used 256 of
    // total 512 gives 1.5 red and 1.5 grey.
    val usedRect = (used.toFloat() / total * 3f)
    val totalRect = 3f - usedRect

    uiShapeRenderer.begin(Filled)
    uiShapeRenderer.color = Color.RED
    uiShapeRenderer.rect(dw(Vector2(drawXOffset, 6.8f - ypadding)), dw(Vector2(usedRect, 0.2f)))
    uiShapeRenderer.color = Color.DARK_GRAY
    uiShapeRenderer.rect(dw(Vector2(drawXOffset + usedRect, 6.8f - ypadding)), dw(Vector2(totalRect, 0.2f)))
    uiShapeRenderer.end()

    uiSpriteBatch.begin()
    font18.draw(uiSpriteBatch, "u:$used  /  f: $free  /  m: $max ", 27.6f, (6.8f - ypadding + 0.16f) * 120)
    uiSpriteBatch.end()
  }


  /**
   * Returns the block's own result, so it can wrap expressions as well as statements.
   */
  fun <T> profile(key: ProfilerName, block: () -> T): T {
    val start = System.nanoTime()
    val result = block()
    val time = System.nanoTime() - start
    time(key.profilerName, time)
    return result
  }

  fun time(monitorName: String, time: Long) {
    if (!EngineConfig.Debug.PROFILER) return
    // An unseen key starts with 301 zeros because 0..300 is inclusive; dropping the first and
    // appending keeps the length at 301.
    val timing = dataValues.getOrDefault(monitorName, (0..numberOfDataPoints).map { 0L })
    val newTiming = timing.subList(1, timing.size) + time
    dataValues[monitorName] = newTiming
  }

  private val colors: List<Color> = listOf<Color>(
      Color.BLUE,
      Color.TEAL,
      Color.CHARTREUSE,
      Color.CYAN,
      Color.GREEN,
      Color.RED,
      Color.CORAL
  )

  fun color(name: String, index: Int = 0): Color {
    // A name matching a ProfilerName uses that entry's colour; otherwise the palette cycles by
    // index, e.g. index 9 → 9 % 7 = 2 → CHARTREUSE.
    return ProfilerName.values().firstOrNull { it.profilerName == name }?.color ?: colors[index % colors.size]
  }
}
