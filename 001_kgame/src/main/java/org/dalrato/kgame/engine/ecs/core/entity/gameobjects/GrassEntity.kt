/*
 * Builds a display-only grass tile entity: its init block picks one grass texture at random and
 * attaches a sprite on layer -10, a position and a background marker component.
 */
package org.dalrato.kgame.engine.ecs.core.entity.gameobjects

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import kotlin.math.roundToInt
import kotlin.random.Random
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.BackgroundGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.expLerp
import org.dalrato.kgame.engine.storage.textureStore

private val textureStore = globals.textureStore

/**
 * A grass entity is a display only template that is rendered with less priority
 */
class GrassEntity(
    position: Vector2,
    val size: Vector2,
) : Entity() {

    init {
        // A uniform random float goes through expLerp over 0 to the last grass index with factor
        // 5, then is rounded to pick the tile; the store needs at least one grass tile.
        val weightedTexture = expLerp(
            Random.nextFloat(),
            0f,
            textureStore.grassTiles.size - 1f,
            5f
        )
        add(
            SpriteGfxComponent(
                textureStore.grassTiles[weightedTexture.roundToInt()],
                size,
                layer = -10
            )
        )
        add(PositionComponent(position))
        add(BackgroundGfxComponent())
    }
}
