/*
 * Moves the game camera toward a followed entity each frame, then layers timed camera effects on
 * top. A private virtual camera holds the tracked position. `update` moves it by distance bands,
 * clamps it with `WorldMapBounds`, then copies or projects it onto the shared drawing camera. Only
 * after that does it pass this frame's effect components to `CameraHandler`, which offsets and
 * zooms the drawing camera and calls `updateDrawMatrix`.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.camera.CameraEffectComponent
import org.dalrato.kgame.engine.ecs.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.component.camera.CameraMovementI
import org.dalrato.kgame.engine.ecs.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.component.camera.CameraZoomI
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.times
import org.dalrato.kgame.engine.math.v2
import org.dalrato.kgame.engine.world.WorldMapBounds

class CameraSystem(initPos: Vector2, private val worldMapBounds: WorldMapBounds) : EntitySystem() {

    private val cameraHandler = CameraHandler()
    /**
     * Tracking state kept apart from the drawing camera, so effect offsets added to the drawing
     * camera never feed back into the follow logic.
     */
    private val virtualCamera = OrthographicCamera(1920f, 1080f).also {
        it.setToOrtho(false, 1920f, 1080f)
    }
    /**
     * Shared drawing camera, reset from the virtual camera every update before effects are added.
     */
    private val camera = globals.drawGfx.camera
    /**
     * Filled in `addedToEngine`; calling `update` before the system joins an engine throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var cameraFollowEntities: ImmutableArray<Entity>
    private lateinit var cameraMovements: ImmutableArray<Entity>
    private lateinit var playerCharacter: ImmutableArray<Entity>

    init {
        virtualCamera.position.set(initPos.dw(), 0f)
        Log.warn(initPos)
        Log.warn(virtualCamera.position.v2())
        updateDrawMatrix()
    }

    override fun addedToEngine(engine: Engine) {
        cameraFollowEntities = engine.getEntitiesFor(
            Family.all(
                PositionComponent::class.java,
                CameraFollowComponent::class.java
            ).get()
        )
        cameraMovements = engine.getEntitiesFor(
            Family.all(
                CameraEffectComponent::class.java
            ).get()
        )
        playerCharacter = engine.getEntitiesFor(
            Family.all(PlayerCharacterComponent::class.java).get()
        )

    }

    override fun update(delta: Float) {
        // With nothing to follow, the first player entity gets a `CameraFollowComponent` and this
        // frame returns without moving, so a later update finds it in the family.
        val cameraFollowEntity = cameraFollowEntities.firstOrNull() ?: run {
            playerCharacter.firstOrNull()?.add(
                CameraFollowComponent()
            )
            return
        }

        val targetPos = Mapper.position.get(cameraFollowEntity).pos
        val cameraFollow = Mapper.cameraFollow.get(cameraFollowEntity)

        // Camera position before this frame's movement; the follow-in-front projection below also
        // uses this old value.
        val cameraPos = virtualCamera.position.v2().gfxToWorld()
        val dstVector = targetPos.minus(cameraPos)


        // Advances every effect's timer; one that reaches its duration is removed, but its effect
        // still goes to `CameraHandler` this frame.
        val cameraEffectComponents = cameraMovements.map {
            val effect = Mapper.cameraEffect.get(it)
            effect.cameraMovement.elapsed += delta
            if (effect.cameraMovement.elapsed >= effect.cameraMovement.duration) {
                engine.removeEntity(it)
            }
            effect
        }

        val dst = dstVector.len()
        // Branches are tested top-down, so the widest threshold must come first; below `noFollow`
        // the camera stays put.
        when {
            // Check and hard cap player on the screen

            dst > cameraFollow.maxDistance * 1.01f -> {
                // Snaps so the target sits exactly `maxDistance` away: maxDistance 4, target
                // (10,0), camera (0,0) gives dst 10 > 4.04, maxTarget (4,0), new position (6,0).
                val maxTarget =
                    targetPos.minus(cameraPos)
                        .nor()
                        .scl(cameraFollow.maxDistance)
                val newTarget = targetPos.minus(maxTarget)
                virtualCamera.position.set(newTarget.dw(), 0f)
            }

            // Hard cap not reached yet, but lets interpolate based on how far off we are
            dst >= cameraFollow.softMaxDistance -> {
                // Step scales with `delta * 60`, so at delta 1/60 the camera moves 3 × `maxSpeed`
                // per frame regardless of frame rate.
                val vector = dstVector
                    .nor()
                    .scl(cameraFollow.maxSpeed * 3f * delta * 60)
                virtualCamera.translate(vector.dw())
            }

            dst >= cameraFollow.noFollow -> {
                // Same step without the ×3, so at delta 1/60 it moves `maxSpeed` per frame.
                val vector = dstVector
                    .nor()
                    .scl(cameraFollow.maxSpeed * delta * 60)
                virtualCamera.translate(vector.dw())
            }
        }
        // Whatever branch ran, the result is clamped to the map bounds and written back scaled by
        // 120.
        val (camx, camy) = worldMapBounds.keepBound(virtualCamera.position.v2().gfxToWorld())
        virtualCamera.position.x = camx * 120f
        virtualCamera.position.y = camy * 120f

        // When configured, place the drawing camera ahead of the followed player
        if (MapperNullable.player.get(cameraFollowEntity) != null && EngineConfig.Engine.CAMERA_FOLLOW_INFRONT) {
            // `cameraPos - 2·(cameraPos - target)` mirrors the old camera position through the
            // target: camera (0,0), target (1,0) gives (2,0), placing the view ahead of movement.
            val posDiff = cameraPos.minus(targetPos)
            val cameraPosNew = cameraPos.minus(posDiff.times(2f))
            val (camx, camy) = worldMapBounds.keepBound(cameraPosNew)
            camera.position.x = camx * 120f
            camera.position.y = camy * 120f
        } else {
            // Without a player or the flag, the drawing camera copies the clamped virtual
            // position.
            camera.position.set(virtualCamera.position)
        }

        // Must run after the drawing camera is reset above, so offsets apply once per frame.
        cameraHandler.update(delta, cameraEffectComponents)
    }


    // Applies camera effects such as shake, movement and zoom
    class CameraHandler {
        private val camera = globals.drawGfx.camera

        fun update(
            delta: Float,
            targets: List<CameraEffectComponent>
        ) {
            // When `SCREEN_SHAKE` is off, shake effects are dropped before summing, while other
            // movements and zooms still apply.
            val effects = if (!EngineConfig.Effects.SCREEN_SHAKE) {
                targets.filter { it.cameraMovement !is CameraShake }
            } else {
                targets
            }


            // Add up movement
            val movements = effects.map { it.cameraMovement }
                .filterIsInstance<CameraMovementI>()
                .fold(Vector2(0f, 0f)) { acc, vm ->
                    acc.plus(vm.offset(delta))
                }

            // Add up zoom
            val zooms = effects.map { it.cameraMovement }.filterIsInstance<CameraZoomI>()
            // Zoom is 1 plus the sum of all zoom effects; with none active, the previous zoom
            // value is left untouched.
            if (zooms.isNotEmpty()) {
                val zoom = 1f + zooms.fold(0f) { acc, cameraZoom ->
                    acc + cameraZoom.zoom(delta)
                }
                camera.zoom = zoom
            }


            // The summed offset of all movement effects is added to the drawing camera, then
            // `updateDrawMatrix` is called.
            camera.position.set(camera.position.v2().plus(movements.dw()), 0f)
            updateDrawMatrix()
        }

    }

}
