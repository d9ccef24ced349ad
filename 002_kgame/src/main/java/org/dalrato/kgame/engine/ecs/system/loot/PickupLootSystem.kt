/*
 * Lets the player inspect and collect equipment lying in the world. Each frame, update takes the
 * first inventory entity and the first player, then for every loot entity under the pointer calls
 * hoverOverItem to draw an outline and a stat comparison against the gear in the same slot.
 * Pressing the pickup key flags the drop and attaches movement components. Once a flagged drop
 * comes within 0.3 units of the player, it is removed and swapped into the inventory, and the
 * displaced equipment is dropped in its place.
 */
package org.dalrato.kgame.engine.ecs.system.loot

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
import ktx.graphics.rect
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.component.loot.ItemComponent
import org.dalrato.kgame.engine.ecs.component.loot.PickableLootComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.entity.ItemDropEntity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.player.ColoredMods
import org.dalrato.kgame.engine.ecs.system.player.drawEquipment
import org.dalrato.kgame.engine.input.InputKey
import org.dalrato.kgame.engine.input.clicked
import org.dalrato.kgame.engine.item.Equipment
import org.dalrato.kgame.engine.item.Item
import org.dalrato.kgame.engine.item.compare
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.pointerWithinSquare
import org.dalrato.kgame.engine.math.times
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType

class PickupLootSystem : EntitySystem() {
    /**
     * These are live views that the engine keeps current; they are filled once in addedToEngine,
     * so update must not run before the system is added.
     */
    private lateinit var inventories: ImmutableArray<Entity>
    private lateinit var itemDrops: ImmutableArray<Entity>
    private lateinit var players: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        // Family.one with a single class matches any entity holding InventoryComponent, but update
        // only ever uses the first match.
        inventories = engine.getEntitiesFor(
            Family.one(InventoryComponent::class.java).get()
        )

        itemDrops = engine.getEntitiesFor(
            Family.all(
                ItemComponent::class.java,
                PickableLootComponent::class.java,
                PositionComponent::class.java,
            ).get()
        )

        players = engine.getEntitiesFor(
            Family.all(
                PlayerCharacterComponent::class.java,
                PositionComponent::class.java
            ).get()
        )
    }

    override fun update(deltaTime: Float) {
        // Without an inventory or a player nothing can be compared or collected, so the whole
        // frame is skipped; with several of either, only the first is used.
        val inventoryEntity = inventories.firstOrNull() ?: return
        val playerInventory = Mapper.inventory.get(inventoryEntity) ?: return
        val player = players.firstOrNull() ?: return
        itemDrops.forEach { itemDrop ->
            val pos = Mapper.position.get(itemDrop).pos
            val itemSprite: SpriteGfxComponent = Mapper.spriteGfx.get(itemDrop)
            val itemData: ItemComponent = Mapper.item.get(itemDrop)
            val itemPick: PickableLootComponent = Mapper.pickableLoot.get(itemDrop)


            // The hit square is the sprite's size centred on pos: for pos (2, 3) and size (1, 1)
            // it spans from corner (1.5, 2.5) to (2.5, 3.5). Loot that is not Equipment is never
            // hovered or clicked here.
            if (pointerWithinSquare(pos - itemSprite.size * 0.5f, itemSprite.size) && itemData.item is Equipment) {
                val item = itemData.item as Equipment

                // The drop is compared with whatever the player has in the same slot, so the hover
                // shows what swapping would gain or lose.
                val equippedItem = playerInventory.getItemInSlot(item.slot)
                hoverOverItem(itemDrop, equippedItem)
                // Clicking only starts the pickup; the flag stays on the component, so the
                // distance check below keeps running in later frames even after the pointer
                // leaves.
                if (clicked(InputKey.PICKUP_ITEM)) {
                    itemPick.clicked = true
                    itemDrop.add(LinearMoveAIComponent(TargetType.OnScreen, 0.1f, true))
                    itemDrop.add(VelocityComponent(x(0f, 0f)))
                }
            }

            // A clicked item is picked up once it has moved close enough to the player
            if (itemPick.clicked) {
                // Distance is measured between the two positions in world units; until it drops
                // below 0.3 the drop stays in the world.
                if (Mapper.position.get(player).pos.dst(pos) < 0.3f) {
                    engine.removeEntity(itemDrop)
                    val item = itemData.item
                    if (item is Equipment) {
                        // swap puts the new equipment in its slot and yields the piece it
                        // replaced, which is spawned as a fresh drop at the same spot so it can be
                        // picked up again.
                        val oldEquipment = playerInventory.swap(item)
                        engine.addEntity(ItemDropEntity(oldEquipment as Item, pos))
                    }
                }
            }
        }
    }

    private fun hoverOverItem(itemDrop: Entity, playerGear: Equipment?) {
        val pos = Mapper.position.get(itemDrop).pos
        val itemSprite: SpriteGfxComponent = Mapper.spriteGfx.get(itemDrop)
        val itemData: ItemComponent = Mapper.item.get(itemDrop)

        // The type is checked again here, so the function returns without drawing for any other
        // item type.
        val item = itemData.item as? Equipment ?: return
        val affixes = compare(item, playerGear)

        // Blending is enabled only around the outline and disabled right after it.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        shapeRenderer.color = Color.BLACK
        // This uses the same corner as the hover test; copy stops scl from shrinking the sprite's
        // own size vector in place.
        shapeRenderer.rect((pos - itemSprite.size.copy().scl(0.5f)).dw(), itemSprite.size.dw())
        shapeRenderer.end()
        Gdx.gl.glDisable(GL20.GL_BLEND)

        // Improvements are shown green, downgrades red, unchanged stats white
        val coloredMods = affixes.map { stat ->
            val color = if (stat.diff != null && stat.diff != 0f) {
                if (stat.diff > 0f) Color.GREEN else Color.RED
            } else Color.WHITE
            ColoredMods(stat.text(), color, stat.diff)
        }
        // Descending diff puts the largest gains first, and Kotlin orders null below any value, so
        // stats without a diff come last; the text is anchored 0.5 units above the sprite's
        // lower-left corner.
        drawEquipment(item, coloredMods.sortedByDescending { it.diff }, pos - (itemSprite.size * 0.5f) + Vector2(0f, 0.5f))


    }
}
/**
 * This renderer is shared by every instance and read from globals once, when this file's top-level
 * state is first initialised, so the draw setup must exist by then.
 */
private val shapeRenderer = globals.drawGfx.shapeRenderer
