/*
 * Watches the monster count each frame and drives the end of a level. The time field counts up
 * from the first update, even before a player exists. Once three or fewer monsters remain, each
 * one is given a red arrow marker. When none remain, a portal is spawned once just above the
 * player. From the first update with at least one second counted, a score message is drawn on
 * every frame. The update needs a player entity with a position and does nothing more without one.
 */
package org.dalrato.kgame.engine.ecs.system.enemy

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2
import kotlin.math.max
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.enemy.ArrowMarkerComponent
import org.dalrato.kgame.engine.ecs.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.entity.WorldPortalEntity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.util.middle
import org.dalrato.kgame.engine.values.Asset

class EnemyRemindingSystem : EntitySystem() {
    private val assetManager = globals.assetManager
    private lateinit var enemies: ImmutableArray<Entity>
    private lateinit var players: ImmutableArray<Entity>
    /**
     * Total seconds counted by update since this system started; the score is derived from it.
     */
    var time = 0f
    /**
     * Stays null until the level is first cleared, then holds the clear time and is never
     * overwritten.
     */
    var score: Float? = null
    /**
     * Set to true the first time no monsters remain, so only one portal is ever spawned.
     */
    var cleared = false

    override fun addedToEngine(engine: Engine) {
        enemies = engine.getEntitiesFor(Family.all(MonsterComponent::class.java).get())
        players = engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java, PositionComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        time += deltaTime
        val player = players.firstOrNull() ?: return

        // Once three or fewer monsters remain, the null check stops a second marker being added to
        // a monster on later frames.
        if (enemies.size() <= 3) {
            enemies.forEach {
                if (MapperNullable.arrowMarker[it] == null) {
                    it.add(ArrowMarkerComponent(Color.RED, 0.7f))
                }
            }
        }

        if (!cleared) {
            if (enemies.size() == 0) {
                cleared = true
                // The player's position is copied before the upward offset of 2 is added, so the
                // offset applies to the copy.
                engine.addEntity(WorldPortalEntity(Mapper.position[player].pos.copy() + Vector2(0f, 2f)))
            }
        }

        // With the time check, no message is drawn until at least one second has been counted.
        if (enemies.size() == 0 && time >= 1) {

            if (score == null) {
                score = time
            }

            draw()
        }
    }

    fun draw() {
        val assetRef = Asset.Font.retron46
        val font = try {
            assetManager.assets[assetRef] as BitmapFont
        } catch (ex: Exception) {
            Log.critical("AssetRef $assetRef not loaded")
            throw ex
        }
        val sb = globals.drawUi.spriteBatch

        // For a clear at 37.6 seconds, the score is 100 - 37 = 63. The max call keeps the score at
        // 0 for any clear after 100 seconds.
        val text = "Level cleared! Score: ${max(100 - (score?.toInt() ?: 0), 0)} - [R] to restart"
        val textpos = font.middle(text)

        sb.begin()
        // The text is placed one unit below the middle y that the font gives, scaled by 120 like
        // the x value.
        font.draw(sb, text, textpos.x * 120f, (textpos.y - 1) * 120f)
        sb.end()
    }
}
