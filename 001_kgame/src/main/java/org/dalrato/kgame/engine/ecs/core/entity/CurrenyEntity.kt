/*
 * Builds a coin pickup as an Ashley entity: at construction it attaches position, sprite,
 * auto-pickup, velocity and shadow components. It does nothing more until it is added to an
 * engine.
 */
package org.dalrato.kgame.engine.ecs.core.entity

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.loot.AutoPickupLootComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class CurrenyEntity(spawnPos: Vector2): Entity() {
    init {
        add(PositionComponent(spawnPos))
        // The coin texture must already be loaded in the global asset manager, or libGDX's
        // AssetManager.get throws while the entity is being constructed.
        add(SpriteGfxComponent(
            globals.assetManager.get<TextureRegion>(Asset.Texture.coin),
            x(0.15f, 0.15f),
        ))
        add(AutoPickupLootComponent())
        add(VelocityComponent(x(0f, 0f)))
        add(ShadowComponent(0.2f))
    }
}
