/*
 * Draws a bobbing arrow for every entity that has both ArrowMarkerComponent and PositionComponent,
 * placed relative to the first player-character entity. addedToEngine must run before update,
 * because it fills the lateinit entity lists that update reads. Each frame advances a shared
 * clock, then draws each marker either above its monster or on a ring around the player. Every
 * marker gets its own begin/end pair on the shared sprite batch, with the batch colour saved and
 * restored around it.
 */
package org.dalrato.kgame.engine.ecs.core.system.enemy

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import kotlin.math.cos
import ktx.graphics.color
import ktx.graphics.copy
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.ArrowMarkerComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.util.getOrNull
import org.dalrato.kgame.engine.values.Asset

class PointToEnemySystem : EntitySystem() {
  private lateinit var playerCharacter: ImmutableArray<Entity>
  private lateinit var markers: ImmutableArray<Entity>
  private val sb: SpriteBatch = globals.drawGfx.spriteBatch
  private val texture: TextureRegion = globals.assetManager[Asset.Texture.arrow]
  private val arrowSize = 0.3f

  var time = 0f

  override fun addedToEngine(engine: Engine) {
    playerCharacter =
        engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java).get())
    markers =
        engine.getEntitiesFor(
            Family.all(ArrowMarkerComponent::class.java, PositionComponent::class.java).get())
  }

  override fun update(deltaTime: Float) {
    if (playerCharacter.size() == 0) return
    time = (time + deltaTime) % Float.MAX_VALUE
    val playerEntity = playerCharacter.first()
    val playerPos = playerEntity.get<PositionComponent>().pos.copy()
    for (monster in markers) {
      val monsterPos = Mapper.position.get(monster).pos
      val distance = playerPos.dst(monsterPos)
      val marker = monster.get<ArrowMarkerComponent>()
      // Bob of ±0.1 units at 6 rad/s, a period of about 1.05 s, with floatOffset shifting each
      // marker's phase.
      val animationOffset = 0.1f * cos(6f * (time + marker.floatOffset))
      sb.begin()
      // Saved so that later users of the shared batch get their old tint back after this marker's
      // tint and opacity are applied.
      val c = sb.color.copy()
      sb.color = color(marker.color.r, marker.color.g, marker.color.b, marker.opacity)
      // Below 3.5 units, a ring arrow at radius up to 3.1 would sit at or past the monster.
      if (distance < 3.5f) {
        // monster is close: draw the arrow above it, pointing down
        val bodyWidth = monster.getOrNull<DynamicAnimationComponent>()?.size?.x?.div(4) ?: 0f
        sb.draw(
            texture,
            (monsterPos + x(-bodyWidth, 0.8f + animationOffset)).dw(),
            x(arrowSize, arrowSize).dw(),
            90f)
      } else {
        // position the arrow 3 units from the character in an angle relative to the monster
        val arrowOffset = (monsterPos - playerPos).copy().nor().scl(3f + animationOffset)
        val arrowPos = playerPos + arrowOffset
        // Rotation follows the vector from the monster back to the player.
        val angle = (playerPos - monsterPos).angleDeg()

        sb.draw(texture, arrowPos.dw(), x(arrowSize, arrowSize).dw(), angle)
      }
      sb.end()
      sb.color = c
    }
  }
}
