package org.dalrato.kgame.engine.ecs.system.player

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.color
import ktx.graphics.rect
import org.dalrato.kgame.engine.ecs.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x

class InventorySystem : EntitySystem() {
    private lateinit var inventories: ImmutableArray<Entity>
    private val shapeRenderer = globals.drawUi.shapeRenderer
    private val spriteBatch = globals.drawUi.spriteBatch

    override fun addedToEngine(engine: Engine) {
        // Ashley keeps this array updated as entities gain or lose InventoryComponent.
        inventories = engine.getEntitiesFor(Family.one(InventoryComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        // Only the first inventory entity is drawn; with none, nothing is rendered.
        val entity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory.get(entity) ?: return
        val gameWidth = 16f
        val size = 0.65f
        val pad = 0.05f
        val gameSize = size.x(size)

        // Blending must be on for the half-transparent slot backgrounds to show what lies beneath.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.color = color(0f, 0f, 0f, 0.5f)
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 1).dw(), gameSize.dw())
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 2).dw(), gameSize.dw())
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 3).dw(), gameSize.dw())
        shapeRenderer.end()

        Gdx.gl.glDisable(GL20.GL_BLEND)
        // Outlines are drawn after the fills so they stay on top.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        shapeRenderer.color = Color.BLACK
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 1).dw(), gameSize.dw())
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 2).dw(), gameSize.dw())
        shapeRenderer.rect(gameWidth.updatePos(size, pad, 3).dw(), gameSize.dw())
        shapeRenderer.end()

        spriteBatch.begin()
        val (b1x, b1y) = gameWidth.updatePos(size, pad, 1)
        val (b2x, b2y) = gameWidth.updatePos(size, pad, 2)
        val (b3x, b3y) = gameWidth.updatePos(size, pad, 3)
        spriteBatch.draw(inventory.boots.gfx, 120f * b1x, 120f * b1y, 120f * size, 120f * size)
        spriteBatch.draw(inventory.ring.gfx, 120f * b2x, 120f * b2y, 120f * gameSize.x, 120f * gameSize.y)
        spriteBatch.draw(inventory.weapon.gfx, 120f * b3x, 120f * b3y, 120f * gameSize.x, 120f * gameSize.y)
        spriteBatch.end()

        // Hover checks run after the sprites so the item details draw over them.
        if (gameWidth.updatePos(size, pad, 1).uiPointerWithinSquare(gameSize)) {
            drawInventoryItem(inventory.boots)
            drawTriangle(size, pad, 0.15f, 1)
        }

        if (gameWidth.updatePos(size, pad, 2).uiPointerWithinSquare(gameSize)) {
            drawInventoryItem(inventory.ring)
            drawTriangle(size, pad, 0.15f, 2)
        }

        if (gameWidth.updatePos(size, pad, 3).uiPointerWithinSquare(gameSize)) {
            drawInventoryItem(inventory.weapon)
            drawTriangle(size, pad, 0.15f, 3)
        }
    }

    // Slot position counted from the right edge of the screen
    private fun Float.updatePos(size: Float, pad: Float, offset: Int): Vector2 {
        // With width 16, size 0.65 and pad 0.05, slots 1, 2 and 3 start at x 15.3, 14.6 and 13.9.
        // Each one is 0.7 further left, and all sit at y 0.05.
        val x = this - size * offset - pad * offset
        return Vector2(x, pad)
    }

}
