/*
 * Builds a dropped-equipment entity whose sprite is the item's own icon. It adds a static yellow
 * light and a dynamic shadow, plus components that carry the item and mark it as spawned.
 */
package org.dalrato.kgame.engine.ecs.core.entity

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowCast
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.EquipmentComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.SpawnedItemComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.item.Equipment
import org.dalrato.kgame.engine.math.x

/**
 * This top-level private value is read once, when this file's facade class initializes, so
 * globals.assetManager must be set before the first drop is built.
 */
private val am = globals.assetManager

class ItemDropEntity(item: Equipment, position: Vector2): Entity() {
    init {
        add(SpriteGfxComponent(
            am.get<TextureRegion>(item.icon),
            x(0.5f, 0.5f),
        ))
        // The same position object is passed to both the light and the PositionComponent.
        add(LightStaticComponent(
            position, Color(1f, 1f, 0f, 1f), 10, 0.4f, 0f,
            ShadowCast(40, Color(0.8f, 0.8f, 0.8f, 0.8f), 3f, 0f),
        ))
        add(EquipmentComponent(item))
        add(PositionComponent(position))
        add(ShadowComponent(0.3f, dynamic = true))
        add(SpawnedItemComponent())
    }
}
