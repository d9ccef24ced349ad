/*
 * Owns a box2dLight RayHandler over the physics world, set to a dim, softly blurred ambient, and
 * hands it to a LightListener for entities carrying either light component. Each frame it checks
 * the L toggle and, when lighting is on, renders the lights to the game viewport inside a profiler
 * block.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import box2dLight.RayHandler
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.draw.LightFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.ecs.event.LightListener
import org.dalrato.kgame.engine.values.ProfilerName

class LightSystem(val world: World) : EntitySystem() {
    private val rayHandler = RayHandler(world)

    init {
        // This setting is static on RayHandler, so it applies to every handler, including the one
        // in ShadowSystem.
        RayHandler.useDiffuseLight(true)
        rayHandler.setAmbientLight(.3f, .3f, .3f, .2f)
        // Six blur passes soften light edges more than ShadowSystem's single pass.
        rayHandler.setBlurNum(6)
        rayHandler.setShadows(true)
    }

    override fun addedToEngine(engine: Engine) {
        // Family.one matches entities with either light component, not both.
        engine.addEntityListener(Family.one(
            LightFollowComponent::class.java,
            LightStaticComponent::class.java
        ).get(), LightListener(rayHandler))
    }

    override fun update(deltaTime: Float) {
        // L toggles the light effect
        if (Gdx.input.isKeyJustPressed(Input.Keys.L)) {
            // This shared flag is also read by ShadowSystem, so the key switches both effects.
            gameConfig.effectLight = !gameConfig.effectLight
        }

        if (!gameConfig.effectLight)
            return

        engine.profile(ProfilerName.LIGHT) {
            // viewportUpdate sets the handler's matrix and viewport and renders; the draw matrix
            // is refreshed afterwards in the same profiled block.
            rayHandler.viewportUpdate()
            globals.updateDrawMatrix()
        }
    }
}
