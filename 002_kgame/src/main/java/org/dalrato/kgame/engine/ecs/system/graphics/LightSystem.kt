/*
 * Renders box2dLight lighting over the scene. It builds a RayHandler on the physics world with a
 * dim, warm ambient level and a soft shadow-casting point light that follows the player's body. It
 * also registers a listener that passes the same handler to projectile entity events. Each update
 * first checks the L key toggle and then, only while lighting is on, aligns the handler to the
 * draw camera and renders inside a profiler section.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import box2dLight.PointLight
import box2dLight.RayHandler
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.attack.ProjectileComponent
import org.dalrato.kgame.engine.ecs.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.event.SimpleAttackEvent
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.ecs.system.physics.CollisionGroup
import org.dalrato.kgame.engine.values.ProfilerName

class LightSystem(
    val engine1: Engine,
    val world: World,
    val player: PlayerEntity
) : EntitySystem() {
    private val rayHandler = RayHandler(world)
    init {
        RayHandler.useDiffuseLight(true)
        rayHandler.setAmbientLight(0.45f, 0.45f, 0.35f, 1f)

        // 400 rays, radius 5 world units, created at (0, 0). It then moves with the player body
        // once attached.
        PointLight(rayHandler, 400, Color(0.8f, 0.8f, 0.8f, 1f), 5f, 0f, 0f).apply {
            setSoftnessLength((2f))
            setSoft(true)
            attachToBody(player.dynamicBody.body)
            // Only fixtures matching this filter block the light, so those bodies cast shadows.
            setContactFilter(CollisionGroup.ENVIRONMENT_AND_MONSTERS)
            // These two calls configure the whole handler, not just this light, even though they
            // sit inside the light's apply block.
            rayHandler.setBlurNum(3)
            rayHandler.setShadows(true)
        }
        // This uses the constructor's engine1 because init runs before the system is added and the
        // inherited engine property is set.
        engine1.addEntityListener(Family.all(ProjectileComponent::class.java).get(), SimpleAttackEvent(rayHandler))
    }

    override fun update(deltaTime: Float) {
        // The toggle is checked before the early return so lighting can be switched back on. The
        // flag is global, so other code reading it sees the change.
        if (Gdx.input.isKeyJustPressed(Input.Keys.L)) EngineConfig.Effects.LIGHTS = !EngineConfig.Effects.LIGHTS
        if (!EngineConfig.Effects.LIGHTS) return
        engine.profile(ProfilerName.LIGHT) {
            val cam = globals.drawGfx.camera
            // Scaling by 120 matches the pixels-per-unit factor used for drawing, letting the
            // handler work in physics units.
            rayHandler.setCombinedMatrix(cam.combined.cpy().scl(120f), 0f, 0f, cam.viewportWidth, cam.viewportHeight)
            rayHandler.updateAndRender()
        }
    }
}
