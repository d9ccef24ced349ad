/*
 * Draws a small tinted arrow at the edge of a 16 by 9 view for each entity with an arrow marker
 * and a position. Each update uses the camera centre as the reference point and asks getPosition
 * for an edge spot from the marker's offset. It then rotates the arrow by the angle from the
 * marker to that point and draws it through the shared UI batch.
 */
package org.dalrato.kgame.engine.ecs.system.enemy

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import ktx.graphics.copy
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.enemy.ArrowMarkerComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.v2
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Asset

class PointToEnemySystem : EntitySystem() {
    /**
     * These are live Ashley family views, filled in addedToEngine, so update must not run before
     * the system joins an engine.
     */
    private lateinit var playerCharacter: ImmutableArray<Entity>
    private lateinit var markers: ImmutableArray<Entity>
    private val arrowSize = 0.30f
    private val spriteBatch: SpriteBatch = globals.drawUi.spriteBatch
    private val texture: TextureRegion

    init {
        texture = try {
            // If the lookup or the cast throws, the error is logged and rethrown, so the arrow
            // texture must already be loaded when the system is constructed.
            globals.assetManager.assets[Asset.Texture.arrow] as TextureRegion
        } catch (ex: Exception) {
            Log.critical("AssetRef ${Asset.Texture.arrow} not loaded")
            throw ex
        }
    }

    override fun addedToEngine(engine: Engine) {
        playerCharacter = engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java).get())
        markers =
            engine.getEntitiesFor(Family.all(ArrowMarkerComponent::class.java, PositionComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        // The player entity only gates drawing; the reference point is the camera position
        // converted to world units.
        if (playerCharacter.size() == 0) return

        val camera = globals.drawGfx.camera
        val playerPos = gfxToWorld(camera.position.v2())
        for (i in 0 until markers.size()) {
            val e: Entity = markers.get(i)

            val monsterPos = Mapper.position.get(e).pos

            getPosition(monsterPos, playerPos)?.let {
                val angle = (playerPos - monsterPos).angleDeg()
                // Never null here, because the markers family requires ArrowMarkerComponent.
                val arrow = MapperNullable.arrowMarker.get(e)!!
                draw(it, angle, arrow.color, arrow.opacity)
            }
        }
    }

    /**
     * Splits the marker's offset from the reference point into bands: a right or left edge strip,
     * a top or bottom edge strip, or a corner. Example: xdiff 10 and ydiff 2 gives the right edge
     * at (15.7, 6.5); xdiff 3 and ydiff 1 matches no band and returns null, so nothing is drawn.
     */
    fun getPosition(monsterPos: Vector2, playerPos: Vector2): Vector2? {
        val xdiff = monsterPos.x - playerPos.x
        val ydiff = monsterPos.y - playerPos.y

        val yt = 4.3f
        val xt = 7.5f

        if (ydiff <= yt && ydiff > -yt && xdiff > 8) {
            return x(16 - arrowSize, ydiff + 4.5f)
        }

        if (ydiff <= yt && ydiff > -yt && xdiff < -8) {
            return x(0f, ydiff + 4.5f)
        }

        if (xdiff <= xt && xdiff > -xt && ydiff > 4.5f) {
            return x(xdiff + 8, 9 - arrowSize)
        }

        if (xdiff <= xt && xdiff > -xt && ydiff < -4.5f) {
            return x(xdiff + 8, 0f)
        }

        // Corner case, for example xdiff 9 and ydiff 6 gives (15.7, 8.7).
        if (Math.abs(xdiff) > xt && Math.abs(ydiff) > yt) {
            return when {
                xdiff >= 0 && ydiff >= 0 -> x(16 - arrowSize, 9 - arrowSize)
                xdiff >= 0 && ydiff <= 0 -> x(16 - arrowSize, 0f)
                xdiff <= 0 && ydiff >= 0 -> x(0f, 9 - arrowSize)
                xdiff <= 0 && ydiff <= 0 -> x(0f, 0f)
                else -> null
            }
        }
        return null
    }

    fun draw(position: Vector2, angle: Float, color: Color, opacity: Float) {
        spriteBatch.begin()
        // The tint is copied first because the batch's color setter updates its color object in
        // place, and it is restored after end for other users of the batch.
        val before = spriteBatch.color.copy()
        spriteBatch.color = ktx.graphics.color(color.r, color.g, color.b, opacity)
        draw(spriteBatch, texture, position.dw(), x(arrowSize, arrowSize).dw(), angle)
        spriteBatch.end()
        spriteBatch.color = before
    }
}
