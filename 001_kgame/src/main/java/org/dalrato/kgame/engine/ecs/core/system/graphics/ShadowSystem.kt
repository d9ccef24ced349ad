/*
 * Runs a second RayHandler over the same physics world, with bright opaque ambient and one blur
 * pass, fed by a ShadowCastListener for entities with either light component. It has no key of its
 * own and renders only while the shared effectLight flag is on.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import box2dLight.RayHandler
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.draw.LightFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.ecs.event.ShadowCastListener
import org.dalrato.kgame.engine.values.ProfilerName

class ShadowSystem(val world: World) : EntitySystem() {
    /**
     * A separate handler from LightSystem's, so each system renders its own lights and shadows.
     */
    private val rayHandler = RayHandler(world)

    init {
        RayHandler.useDiffuseLight(true)
        // Ambient alpha is 1, whereas LightSystem uses 0.2.
        rayHandler.setAmbientLight(.7f, .7f, .7f, 1f)
        rayHandler.setBlurNum(1)
        rayHandler.setShadows(true)
    }

    override fun addedToEngine(engine: Engine) {
        engine.addEntityListener(Family.one(
            LightFollowComponent::class.java,
            LightStaticComponent::class.java
        ).get(), ShadowCastListener(rayHandler))
    }

    override fun update(deltaTime: Float) {
        // Follows the flag that LightSystem toggles with L.
        if (!gameConfig.effectLight)
            return

        engine.profile(ProfilerName.SHADOW) {
            rayHandler.viewportUpdate()
            globals.updateDrawMatrix()
        }
    }
}
