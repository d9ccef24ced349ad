package org.dalrato.kgame.engine.ecs.core.system.player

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
import ktx.graphics.use
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.uiPointerWithinSquare
import org.dalrato.kgame.engine.math.x

class InventorySystem : EntitySystem() {

    override fun addedToEngine(engine: Engine) {
        inventories = engine.getEntitiesFor(
            Family.one(
                InventoryComponent::class.java
            ).get()
        )
    }

    private val am: AssetManager = globals.assetManager
    private lateinit var inventories: ImmutableArray<Entity>

    override fun update(deltaTime: Float) {
        // Slots run leftward from the right edge. With width 16, scale 0.65 and spacing 0.05,
        // index 1 is at x 15.3, index 2 at 14.6 and index 3 at 13.9. y is always the spacing,
        // 0.05.
        fun pos(width: Float, scale: Float, spacing: Float, index: Int): Vector2 {
            val x = width - scale * index - spacing * index
            return Vector2(x, spacing)
        }

        // Only the first inventory entity is drawn. With none, the frame draws nothing.
        val inventoryEntity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory.get(inventoryEntity) ?: return

        val scale = 0.65f
        val spacing = 0.05f
        val width = 16f

        val size = scale x scale

        // Blending is enabled just around the half-transparent fill. The outline pass after it
        // draws opaque black.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        shapeRenderer.use(ShapeRenderer.ShapeType.Filled) {
            shapeRenderer.color = color(0f, 0f, 0f, 0.5f)
            shapeRenderer.rect(pos(width, scale, spacing, 1).dw, size.dw)
            shapeRenderer.rect(pos(width, scale, spacing, 2).dw, size.dw)
            shapeRenderer.rect(pos(width, scale, spacing, 3).dw, size.dw)
        }
        Gdx.gl.glDisable(GL20.GL_BLEND)


        // Outlines are drawn after the fill so they sit on top of it.
        shapeRenderer.use(ShapeRenderer.ShapeType.Line) {
            shapeRenderer.color = Color.BLACK
            shapeRenderer.rect(pos(width, scale, spacing, 1).dw, size.dw)
            shapeRenderer.rect(pos(width, scale, spacing, 2).dw, size.dw)
            shapeRenderer.rect(pos(width, scale, spacing, 3).dw, size.dw)

        }

        spriteBatch.use {
            val (x1, y1) = pos(width, scale, spacing, 1)
            val (x2, y2) = pos(width, scale, spacing, 2)
            val (x3, y3) = pos(width, scale, spacing, 3)
            // Slot coordinates are multiplied by 120 for the sprite batch, so slot 1 at x 15.3
            // draws at 1836.
            spriteBatch.draw(am.get(inventory.boots.icon), x1 * 120f, y1 * 120f, scale * 120f, scale * 120f)
            spriteBatch.draw(am.get(inventory.ring.icon), x2 * 120f, y2 * 120f, size.x * 120f, size.y * 120f)
            spriteBatch.draw(am.get(inventory.weapon.icon), x3 * 120f, y3 * 120f, size.x * 120f, size.y * 120f)
        }

        // Hover checks run after every slot is drawn, so details appear above the icons. Indices
        // 1–3 must match the boots, ring and weapon icon order.
        if (pos(width, scale, spacing, 1).uiPointerWithinSquare(size)) {
            drawInventoryItem(inventory.boots)
            drawTriangle(scale, spacing, 0.15f, 1)
        }

        if (pos(width, scale, spacing, 2).uiPointerWithinSquare(size)) {
            drawInventoryItem(inventory.ring)
            drawTriangle(scale, spacing, 0.15f, 2)
        }

        if (pos(width, scale, spacing, 3).uiPointerWithinSquare(size)) {
            // The weapon gets its own detail view, placed at a fixed point instead of beside the
            // pointer.
            drawWeapon(12f x 0.9f, inventory.weapon, globals.drawUi)
            drawTriangle(scale, spacing, 0.15f, 3)
        }

    }

}
