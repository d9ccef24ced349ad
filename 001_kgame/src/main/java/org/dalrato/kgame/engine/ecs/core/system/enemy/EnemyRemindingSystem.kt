/*
 * Tracks the monsters left in the level and marks the last few with red arrows. Once none remain,
 * it shows a "Level cleared!" message and a proceed-to-next-level UI. update drives everything: it
 * counts elapsed time and skips all work while no player entity with a position exists. After one
 * second it starts publishing the enemy count and checking whether the level is cleared.
 */
package org.dalrato.kgame.engine.ecs.core.system.enemy

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.ArrowMarkerComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.MapperNullable
import org.dalrato.kgame.engine.ui.ProceedToNextLevelUI
import org.dalrato.kgame.engine.util.middle
import org.dalrato.kgame.engine.values.Asset

class EnemyRemindingSystem : EntitySystem() {
    private val am = globals.assetManager
    private lateinit var enemies: ImmutableArray<Entity>
    private lateinit var players: ImmutableArray<Entity>

    /**
     * Seconds since the system began updating. The one-second threshold keeps an enemy family that
     * is still empty at the very start from counting as a cleared level.
     */
    private var time = 0f

    var cleared = false
    /**
     * Stays at 1000 until the first second has passed, then holds the current monster count each
     * frame.
     */
    var remindingMonsters = 1000

    /**
     * Makes ui.open() run only once, while draw still runs on every frame after the clear.
     */
    private var clearTriggered = false
    private val ui = ProceedToNextLevelUI()

    override fun addedToEngine(engine: Engine) {
        enemies = engine.getEntitiesFor(Family.all(MonsterComponent::class.java).get())
        players = engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java, PositionComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        time += deltaTime

        // time keeps counting even while no player exists.
        if (players.firstOrNull() == null) return

        // Mark the last few enemies so they are easier to find
        if (enemies.size() <= 3) {
            enemies.forEach { e ->
                if (MapperNullable.arrowMarker[e] == null) {
                    e.add(ArrowMarkerComponent(Color.RED, 0.7f))
                }
            }
        }

        if (time >= 1f) {
            remindingMonsters = enemies.size()
        }

        if (enemies.size() == 0 && time >= 1f) {
            if (!clearTriggered) {
                clearTriggered = true
                ui.open()
            }
            draw(deltaTime)
        }
    }

    fun draw(deltaTime: Float) {
        val font = am.get<BitmapFont>(Asset.Font.retron46)
        val sb = globals.drawUi.spriteBatch
        val text = "Level cleared!"
        val textpos = font.middle(text)

        sb.begin()
        font.draw(
            sb,
            text,
            textpos.x * 120f,
            (textpos.y - 1f) * 120f
        )
        sb.end()
        ui.draw(deltaTime)
    }

}
