/*
 * Builds a world portal entity from a portal marker component, a blue arrow marker, a looping
 * animation on layer 0, and its position.
 */
package org.dalrato.kgame.engine.ecs.core.entity

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.WorldPortalComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.ArrowMarkerComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class WorldPortalEntity(position: Vector2): Entity() {
    /**
     * Read on each construction rather than cached at top level.
     */
    private val am = globals.assetManager
    init {
        add(WorldPortalComponent())
        add(ArrowMarkerComponent(Color.BLUE, 0.5f))
        // The worldPortal animation must already be loaded, or AssetManager.get throws here during
        // construction.
        add(AnimationGfxComponent(
            animation = am.get<Animation<TextureRegion>>(Asset.Animation.worldPortal),
            size = x(2f, 2f),
            layer = 0,
            once = false,
        ))
        add(PositionComponent(position))
    }
}
