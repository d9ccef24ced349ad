/*
 * Draws a debug overlay for the camera-follow setup: a line from the camera to the followed
 * entity, and circles around the camera for its follow distances. In `addedToEngine` the system
 * stores the engine's live entity arrays, so later changes in entity membership show up in
 * `update` without querying again. Each frame, `update` takes the first follow entity's position
 * and the camera position converted with `gfxToWorld`, then passes both to `debugDraw`.
 */
package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.graphics.circle
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraEffectComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.v2

class CameraDebugSystem : EntitySystem() {
    private lateinit var cameraFollowEntities: ImmutableArray<Entity>
    private lateinit var cameraMovements: ImmutableArray<Entity>
    private lateinit var playerCharacter: ImmutableArray<Entity>
    /**
     * Read once when the system is constructed, so `globals.drawGfx` must already be set up by
     * then.
     */
    private val camera: OrthographicCamera = globals.drawGfx.camera

    override fun addedToEngine(engine: Engine) {
        val de = engine.getEntitiesFor(
            Family.all(
                PositionComponent::class.java,
                CameraFollowComponent::class.java
            ).get()
        )
        cameraFollowEntities = de
        cameraMovements = engine.getEntitiesFor(
            Family.all(
                CameraEffectComponent::class.java
            ).get()
        )
        playerCharacter = engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java).get())
    }

    override fun update(delta: Float) {
        // Since the flag is checked first, turning debugging off also skips the fallback below
        // that adds the follow component.
        if (!EngineConfig.Debug.DISPLAY_CAMERA_DEBUG)
            return
        // Only the first follow entity is drawn. When there is none, the first player gets a
        // `CameraFollowComponent` and nothing is drawn this frame; the player joins the follow
        // array and is drawn from the next update on.
        val first = cameraFollowEntities.firstOrNull() ?: run {
            val playerEntity = playerCharacter.firstOrNull()
            playerEntity?.add(CameraFollowComponent())
            return
        }
        val target = Mapper.position[first]
        val player = target.pos

        val camFollowComponent = Mapper.cameraFollow[first]

        val gfxToWorld = camera.position.v2().gfxToWorld()
        debugDraw(
            player,
            gfxToWorld,
            camFollowComponent
        )
    }

    fun debugDraw(t: Vector2, cm: Vector2, cameraFollow: CameraFollowComponent) {
        globals.drawGfx.shapeRenderer.run {
            begin(ShapeRenderer.ShapeType.Line)

            color = Color.RED
            line(cm.dw(), t.dw())

            color = Color.WHITE
            // All three circles share the camera centre, and each radius is its
            // `CameraFollowComponent` field times 120.
            circle(cm.dw(), cameraFollow.noFollow * 120f)
            color = Color.ORANGE
            circle(cm.dw(), cameraFollow.softMaxDistance * 120f)
            color = Color.RED
            circle(cm.dw(), cameraFollow.maxDistance * 120f)


            // Line from the camera to the target, with a marker at max distance in the target's direction
            color = Color.BLUE
            line(cm.dw(), t.dw())
            // The marker sits at `maxDistance` from the camera, pointing toward the target. For
            // example, with cm=(0,0), t=(3,4) and maxDistance 2, the direction normalises to
            // (0.6,0.8) and the marker lands at (1.2,1.6). If the target is exactly at the camera,
            // libGDX `nor()` leaves the zero vector unchanged, so the marker is drawn at the
            // camera.
            val maxTarget = (t - cm).nor().scl(cameraFollow.maxDistance).let { cm + it }.dw()
            circle(maxTarget, 5f)


            end()
        }
    }
}
