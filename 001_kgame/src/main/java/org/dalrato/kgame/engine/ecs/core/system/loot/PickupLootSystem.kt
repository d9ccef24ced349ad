/*
 * Lets the player pick up dropped equipment and swap it for the item worn in that slot. Each
 * update takes the first inventory and the first player, then checks every drop for hover by the
 * mouse pointer or, with a controller, by the player standing inside an enlarged box around it. A
 * hovered drop gets an outline and a stat comparison tooltip. Pressing the equip key marks the
 * drop clicked and gives it movement components. Once a clicked drop is within 0.3 of the player,
 * the inventory swaps it in and the old item is dropped in its place.
 */
package org.dalrato.kgame.engine.ecs.core.system.loot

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
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.LinearMoveAIComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.EquipmentComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.PickableLootComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.entity.ItemDropEntity
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.player.ColoredMods
import org.dalrato.kgame.engine.ecs.core.system.player.drawEquipment
import org.dalrato.kgame.engine.ecs.core.system.player.drawWeapon
import org.dalrato.kgame.engine.item.Boots
import org.dalrato.kgame.engine.item.Equipment
import org.dalrato.kgame.engine.item.Ring
import org.dalrato.kgame.engine.item.Weapon
import org.dalrato.kgame.engine.item.compare
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.pointerWithinSquare
import org.dalrato.kgame.engine.math.times
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.util.getOrNull

private val shapeRenderer = globals.drawGfx.shapeRenderer
private val keyMapper = globals.keyMapper

class PickupLootSystem : EntitySystem() {

  /**
   * These live family views are filled in addedToEngine, which must run before update; update
   * reads only the first entry of inventories and of players.
   */
  private lateinit var inventories: ImmutableArray<Entity>
  private lateinit var itemDrops: ImmutableArray<Entity>
  private lateinit var players: ImmutableArray<Entity>

  override fun addedToEngine(engine: Engine) {
    inventories =
        engine.getEntitiesFor(Family.one(InventoryComponent::class.java).get())
    // Sprite graphics are read from every drop later, though the family does not require them.
    itemDrops =
        engine.getEntitiesFor(
            Family.all(
                    EquipmentComponent::class.java,
                    PickableLootComponent::class.java,
                    PositionComponent::class.java)
                .get())
    players =
        engine.getEntitiesFor(
            Family.all(PlayerCharacterComponent::class.java, PositionComponent::class.java).get())
  }

  override fun update(deltaTime: Float) {
    // With no inventory or no player, nothing is hovered or picked up this frame.
    val inventoryEntity = inventories.firstOrNull() ?: return
    val inventory = Mapper.inventory.get(inventoryEntity) ?: return
    val player = players.firstOrNull() ?: return
    val playerPos = Mapper.position.get(player)

    // pick up items that we clicked
    itemDrops.forEach { itemEntity ->
      val position = Mapper.position.get(itemEntity).pos
      val gfx = Mapper.spriteGfx.get(itemEntity)
      val equipment = itemEntity.get<EquipmentComponent>()
      val pickableLoot = Mapper.pickableLoot.get(itemEntity)
      // Picks the worn item from the drop's slot; the tooltip compares the drop against it.
      val equipped = when (equipment.item) { is Boots -> inventory.boots; is Ring -> inventory.ring; is Weapon -> inventory.weapon }

      // checkhover
      if (keyMapper.usingController &&
          charOverItem(
              playerPos.pos, position - (gfx.size * 0.5f), gfx.size * 1.4f)) {
        // we are using controllers and our player is over this item. Draw hover
        hoverOverItem(itemEntity, equipped)
      }

      // The box's corner is position minus half the size, and its side is 1.4 times the size. With
      // position (5,5) and size (1,1), it spans (4.5,4.5) to (5.9,5.9).
      val playerHover =
          keyMapper.usingController &&
              charOverItem(
                  playerPos.pos, position - (gfx.size * 0.5f), gfx.size * 1.4f)
      // The mouse uses the unenlarged sprite box, centred on position.
      val mousehover = pointerWithinSquare(position - (gfx.size * 0.5f), gfx.size)
      if (playerHover || mousehover) {
        hoverOverItem(itemEntity, equipped)
        // The drop loses its static light and starts with a linear-move AI and zero velocity.
        if (globals.keyMapper.equipItem()) {
          pickableLoot.clicked = true
          itemEntity.remove(LightStaticComponent::class.java)
          itemEntity.add(LinearMoveAIComponent(TargetType.OnScreen, 0.1f, true))
          itemEntity.add(VelocityComponent(x(0f, 0f)))
        }
      }

      // clicked stays true, so this distance check repeats every frame until the drop is close
      // enough.
      if (pickableLoot.clicked) {
        if (Mapper.position.get(player).pos.dst(position) < 0.3f) {
          engine.removeEntity(itemEntity)
          // swap equipment
          val pickedUpItem = equipment.item
          // swap returns the item that was worn, and it becomes a new drop at the picked-up item's
          // position.
          val droppedItem = inventory.swap(pickedUpItem)
          engine.addEntity(ItemDropEntity(droppedItem, position))
        }
      }
    }
  }

  // USE libgdx rect
  fun charOverItem(playerPos: Vector2, box: Vector2, boxSize: Vector2): Boolean {
    val (px, py) = playerPos
    val (x, y) = box
    val (sx, sy) = boxSize
    // Bounds are inclusive, so a point exactly on an edge counts as over the item.
    return x <= px && x + sx >= px && y <= py && y + sy >= py
  }

  private fun hoverOverItem(entity: Entity, equipped: Equipment) {
    val position = Mapper.position.get(entity).pos
    val gfx = Mapper.spriteGfx.get(entity)
    // A drop without EquipmentComponent gets no outline or tooltip.
    val item = entity.getOrNull<EquipmentComponent>() ?: return

    val stats = compare(item.item, equipped)

    // draw box underneath item
    Gdx.gl.glEnable(GL20.GL_BLEND)
    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
    shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
    shapeRenderer.color = Color.BLACK
    // copy() is needed because scl changes a Vector2 in place and would otherwise shrink gfx.size
    // itself.
    shapeRenderer.rect((position - (gfx.size.copy().scl(0.5f))).dw() , gfx.size.dw())
    shapeRenderer.end()

    Gdx.gl.glDisable(GL20.GL_BLEND)

    // check for null/0 differences
    val coloredMods =
        stats.map {
          // A diff that is null or zero shows white, a gain shows green and a loss shows red.
          val color =
              when (it.diff) {
                null,
                0f -> Color.WHITE
                else -> if (it.diff > 0f) Color.GREEN else Color.RED
              }
          ColoredMods(it.text(), color, it.diff)
        }

    // The tooltip is anchored 0.5 above the sprite's lower-left corner.
    val drawPos = (position - (gfx.size * 0.5f)) + Vector2(0f, 0.5f)
      if (item.item is Weapon) {
        // update has already returned if no inventory exists, so first() finds one here.
        val inventoryEntity = inventories.first()
        val inventoryComponent = inventoryEntity.get<InventoryComponent>()
        val dps = inventoryComponent.weapon.baseAttack.dps

        drawWeapon(drawPos, item.item, globals.drawGfx, compareDPS = dps)
      } else {
        // Non-weapon mods are listed with the largest gain first and null diffs last.
        drawEquipment(item.item, coloredMods.sortedByDescending { it.diff }, drawPos)
      }
  }
}
