/*
 * Draws the level-select hex map and, for the selected level, a text panel and an outlined hex.
 * Each frame, hex entities are read through component mappers, tinted by whether they are
 * finished, locked or open, and drawn back to front by y. The sprite batch pass ends before the
 * filled shape pass begins, and GL blending stays on for both passes. The cleared count and its
 * comparison with a level's requirement match the check LevelSelectAnimationSystem uses before it
 * starts its animation.
 */
package org.dalrato.kgame.engine.ecs.system.levelselect

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.entity.levelselect.SelectedLevelComponent
import org.dalrato.kgame.engine.ecs.system.Mapper.LevelSelect.gameLevel
import org.dalrato.kgame.engine.ecs.system.Mapper.LevelSelect.selectLevel
import org.dalrato.kgame.engine.ecs.system.Mapper.position
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.HexLayout
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.tools.ui.spriteBatch
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Asset

class DrawHexSystem(val hexLayout: HexLayout) : EntitySystem() {

    private val am: AssetManager = globals.assetManager
    /**
     * Live views filled in addedToEngine, so update must not run before the system is added to an
     * engine.
     */
    private lateinit var hexes: ImmutableArray<Entity>
    private lateinit var selectState: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        hexes = engine.getEntitiesFor(
                Family.all(GameLevelComponent::class.java, PositionComponent::class.java).get()
        )
        selectState = engine.getEntitiesFor(Family.all(SelectedLevelComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        // Blending lets alpha in the sprites and shapes show through; it is turned off again at
        // the end of update.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        spriteBatch.begin()

        // Needs at least one entity with SelectedLevelComponent, otherwise first() throws
        // NoSuchElementException.
        val selection = selectLevel[selectState.first()]
        val selectedLevel = selection.selected
        val hoveredLevel = selection.hovered

        val levels = hexes.map { gameLevel[it] }
        val clearedMaps = levels.filter { it.finished }.size

        // Sorting by descending y draws the higher hexes first, so the lower ones overlap them.
        hexes.sortedByDescending {
            position[it].pos.y
        }.forEach { entity ->
            val p = position[entity].pos

            val hexLevel = gameLevel[entity]
            // Finished hexes are dimmed to gray, and locked ones are tinted blue; with 2 maps
            // cleared, a hex requiring 3 is blue.
            when {
                hexLevel.finished -> {
                    spriteBatch.color = color(0.3f, 0.3f, 0.3f, 1f)
                }
                hexLevel.requirement > clearedMaps -> spriteBatch.color = color(0.5f, 0.5f, 1f, 1f)
                else -> spriteBatch.color = color(1f, 1f, 1f, 1f)
            }

            val (xs, ys) = hexLayout.spriteSize()
            val size = Vector2(xs, ys)

            // Subtracting half the sprite size centres the icon on its position; a 64x56 sprite is
            // shifted back by 32x28.
            spriteBatch.draw(hexLevel.area.icon, p.minus(size.copy().scl(0.5f))
                    .dw, size.dw)
        }

        selectedLevel?.let {

            val areasCleared = levels.filter { it.finished }.size

            val (xd, yd) = x(10f, 7f).dw

            val font = am.get<BitmapFont>(Asset.Font.jbt26)

            font.draw(spriteBatch, "Type: " + it.area.description, xd, yd)

            // Each following line sits a fixed number of units lower than the "Type" line.
            font.draw(spriteBatch, "Monsters: " + it.monsters, xd, yd - 70)
            font.draw(spriteBatch, "Boss: 1", xd, yd - 120)
            font.draw(spriteBatch, " - drops 1 item with 'movement speed'", xd, yd - 170)
            font.draw(spriteBatch, " - drops 3 currency items", xd, yd - 220)


            // Uses the same cleared-count rule as the Space check in LevelSelectAnimationSystem,
            // so the prompt appears only when selection would succeed.
            val requirement = if (areasCleared < it.requirement) "Requires ${it.requirement} areas to be cleared" else "[Space] to select"

            font.draw(spriteBatch, requirement, xd, yd - 320)
        }

        // The batch has to end before the shape renderer begins, because the two cannot draw at
        // the same time.
        spriteBatch.end()

        // Filled mode is needed because rectLine draws each thick edge as a filled quad.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)

        selectedLevel?.let {
            val hex = it.hex
            val lines = hexLayout.drawPolygon(hex)
            shapeRenderer.color = Color.LIGHT_GRAY

            // Each polygon edge becomes a 3-unit-wide line between its two end points.
            lines.forEachIndexed { _, (v1, v2) ->
                shapeRenderer.rectLine(v1.dw, v2.dw, 3f)
            }
            // Resets the colour, so the next user of the shared renderer starts from white.
            shapeRenderer.color = Color.WHITE
        }

        shapeRenderer.end()

        Gdx.gl.glDisable(GL20.GL_BLEND)
    }
}
