/*
 * Draws the level-select map: every entity with GameLevelComponent and PositionComponent is drawn
 * as its area icon, tinted by whether it is finished, locked or open. If a level is selected, a
 * text panel about it and an outline of its hex are also drawn. The selection comes from the first
 * entity holding SelectedLevelComponent, so update needs addedToEngine to have run and at least
 * one such entity to exist. Blending is switched on for the whole update and switched off at its
 * end.
 */
package org.dalrato.kgame.engine.ecs.core.system.levelselect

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
import ktx.graphics.color
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.levelselect.GameLevelComponent
import org.dalrato.kgame.engine.ecs.core.entity.levelselect.SelectedLevelComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.*
import org.dalrato.kgame.engine.tools.ui.shapeRenderer
import org.dalrato.kgame.engine.tools.ui.spriteBatch
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Asset

/**
 * hexLayout supplies both the sprite size of each hex and the edges of the selected hex's outline.
 */
class DrawHexSystem(val hexLayout: HexLayout) : EntitySystem() {
    private val am: AssetManager = globals.assetManager

    private lateinit var hexes: ImmutableArray<Entity>
    private lateinit var selectState: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        // Ashley keeps these family arrays live, so hexes added to or removed from the engine
        // later show up without querying again.
        hexes = engine.getEntitiesFor(Family.all(GameLevelComponent::class.java, PositionComponent::class.java).get())
        selectState = engine.getEntitiesFor(Family.all(SelectedLevelComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        spriteBatch.begin()
        // first() throws if no entity carries SelectedLevelComponent.
        val selectLevel = Mapper.LevelSelect.selectLevel.get(selectState.first())
        val selectedLevel = selectLevel.selected
        selectLevel.hovered
        val levels = hexes.map { Mapper.LevelSelect.gameLevel.get(it) }
        // Count of finished levels; a hex whose requirement exceeds it gets the locked blue tint
        // below.
        val clearedMaps = levels.filter { it.finished }.size

        // Draw from top to bottom so lower hexes overlap the ones above them
        hexes.map { Triple(it, Mapper.position.get(it).pos, Mapper.LevelSelect.gameLevel.get(it)) }
            .sortedByDescending { (_, pos) -> pos.y }
            .forEach { (_, pos, hexLevel) ->
                spriteBatch.color =
                    if (hexLevel.finished) color(0.3f, 0.3f, 0.3f, 1f)
                    else if (hexLevel.requirement > clearedMaps) color(0.5f, 0.5f, 1f, 1f)
                    else color(1f, 1f, 1f, 1f)

                // Centers the icon by moving its corner back by half the size: a size of (2, 2) at
                // pos (5, 5) draws from (4, 4). Scaling a copy leaves size at full length for the
                // extent argument.
                val size = hexLayout.spriteSize().run { x(this.x, this.y) }
                spriteBatch.draw(hexLevel.area.icon, (pos - size.copy().scl(0.5f)).dw(), size.dw())
            }

        if (selectedLevel != null) {
            val cleared = levels.filter { it.finished }.size
            // Text lines step down from this start by 70, 50, 50, 50 and then 100, so the last
            // line sits 320 below the first.
            val screenPosition = x(10f, 7f).dw()

            val btmFont = am.get<BitmapFont>(Asset.Font.jbt26)
            btmFont.draw(spriteBatch, "Type: ${selectedLevel.area.description} - ${selectLevel?.selected?.hex}", screenPosition.x, screenPosition.y)
            screenPosition.y -= 70f
            btmFont.draw(spriteBatch, "Monsters: ${selectedLevel.monsters}", screenPosition.x, screenPosition.y)
            screenPosition.y -= 50f
            btmFont.draw(spriteBatch, "Boss: 1", screenPosition.x, screenPosition.y)
            screenPosition.y -= 50f
            btmFont.draw(spriteBatch, " - drops 1 item with 'movement speed'", screenPosition.x, screenPosition.y)
            screenPosition.y -= 50f
            btmFont.draw(spriteBatch, " - drops 3 currency items", screenPosition.x, screenPosition.y)
            screenPosition.y -= 100f
            // The same unlock rule that LevelSelectAnimationSystem checks before starting: with
            // requirement 3 and 2 levels finished, the "Requires" line is shown instead.
            val approved = cleared >= selectedLevel.requirement

            if (approved) {
                btmFont.draw(spriteBatch, "[Space] to select", screenPosition.x, screenPosition.y)
            } else {
                btmFont.draw(spriteBatch, "Requires ${selectedLevel.requirement} areas to be cleared", screenPosition.x, screenPosition.y)
            }
        }
        // The sprite batch is ended before the shape renderer begins, because libGDX allows only
        // one of them to be active at a time.
        spriteBatch.end()

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        if (selectedLevel != null) {
            val selectedPolygon = hexLayout.drawPolygon(selectedLevel.hex)

            shapeRenderer.color = Color.LIGHT_GRAY
            selectedPolygon.forEach { (p1, p2) -> shapeRenderer.rectLine(p1.dw(), p2.dw(), 3f) }
            // Resets the shared renderer's color so later shape drawing does not stay light gray.
            shapeRenderer.color = Color.WHITE
        }
        shapeRenderer.end()

        Gdx.gl.glDisable(GL20.GL_BLEND)
    }
}
