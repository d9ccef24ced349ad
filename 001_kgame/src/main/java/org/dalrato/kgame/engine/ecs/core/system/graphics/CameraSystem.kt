/*
 * Moves the shared screen camera each frame so it follows one target entity, stays inside the
 * world map bounds, then takes offsets and zoom from active camera effects. A private virtual
 * camera holds the follow position, so effect offsets on the screen camera never feed back into
 * following. update steers the virtual camera by distance band, clamps it, copies it to the screen
 * camera and hands the effects to CameraHandler.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraEffectComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraMovementI
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraZoomI
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.MapperNullable
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.v2
import org.dalrato.kgame.engine.world.WorldMapBounds

class CameraSystem(initPos: Vector2, private val worldMapBounds: WorldMapBounds) : EntitySystem() {
    private val cameraHandler = CameraHandler()
    private val virtualCamera = OrthographicCamera(EngineConfig.Window.width, EngineConfig.Window.height).apply {
        setToOrtho(false, EngineConfig.Window.width, EngineConfig.Window.height)
    }
    private val camera = globals.drawGfx.camera


    private lateinit var cameraFollowEntities: ImmutableArray<Entity>
    private lateinit var cameraMovements: ImmutableArray<Entity>
    private lateinit var playerCharacter: ImmutableArray<Entity>

    init {
        virtualCamera.position.set(initPos.dw, 0f)
        globals.updateDrawMatrix()
    }

    override fun addedToEngine(engine: Engine) {
        // Ashley keeps these arrays current as entities change, so they are fetched once here
        // rather than every frame.
        cameraFollowEntities = engine.getEntitiesFor(Family.all(PositionComponent::class.java, CameraFollowComponent::class.java).get())
        cameraMovements = engine.getEntitiesFor(Family.all(CameraEffectComponent::class.java).get())
        playerCharacter = engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java).get())
    }

    override fun update(delta: Float) {
        val cameraFollowEntity = cameraFollowEntities.firstOrNull()
        // Only the first follow entity is used; with none, the first player character gets a
        // CameraFollowComponent and the frame ends early, so the camera and effects do not advance
        // this frame.
        if (cameraFollowEntity == null) {
            val entity = playerCharacter.firstOrNull()
            entity?.add(CameraFollowComponent())
            return
        }

        // Camera follow
        val targetPos = Mapper.position.get(cameraFollowEntity).pos
        val cameraFollow = Mapper.cameraFollow.get(cameraFollowEntity)
        val cameraPos = gfxToWorld(virtualCamera.position.v2)
        val dstVector = targetPos - cameraPos

        //  Apply camera movements
        val cameraEffectComponents = cameraMovements.map { entity ->
            val cameraEffectComp = Mapper.cameraEffect.get(entity)
            // Expired effect entities are removed here, but their component still reaches
            // CameraHandler for this last frame.
            cameraEffectComp.cameraMovement.elapsed += delta
            if (cameraEffectComp.cameraMovement.elapsed >= cameraEffectComp.cameraMovement.duration) {
                engine.removeEntity(entity)
            }
            cameraEffectComp
        }

        // dst is read before any branch normalizes dstVector, because nor() changes that vector in
        // place.
        val dst = dstVector.len()
        // MAX DISTANCE FROM TARGET:
        if (dst > cameraFollow.maxDistance * 1.01f) {
            val maxTarget = (targetPos - cameraPos).nor().scl(cameraFollow.maxDistance)
            val newTarget = targetPos - maxTarget
            virtualCamera.position.set(newTarget.dw, 0f)

            // SOFT MAX DISTANCE FROM TARGET:
        } else if (dst >= cameraFollow.softMaxDistance) {
            // delta * 60 makes maxSpeed a per-1/60-second step, so at delta 1/60 this band moves 3
            // * maxSpeed.
            val vector = dstVector.nor().scl(cameraFollow.maxSpeed * 3f * delta * 60)
            virtualCamera.translate(vector.dw)

        } else if (dst >= cameraFollow.noFollow) {
            // Below noFollow nothing moves, leaving a dead zone around the target.
            val vector = dstVector.nor().scl(cameraFollow.maxSpeed * delta * 60)
            virtualCamera.translate(vector.dw)

        }

        // Keep the camera within the world map bounds
        run {
            val campos = gfxToWorld(virtualCamera.position.v2)

            // The clamp runs after every follow branch, so a snap also ends inside bounds; the
            // current zoom is passed along.
            val (camx, camy) = worldMapBounds.keepBound(campos, camera.zoom)
            virtualCamera.position.x = camx * 120f
            virtualCamera.position.y = camy * 120f
        }

        if (MapperNullable.player.get(cameraFollowEntity) != null) {
        }
        // Transfer the virtual camera position to the screen camera
        camera.position.set(virtualCamera.position)
        // The screen camera is overwritten from the virtual one each frame, so effect offsets
        // added afterwards last only this frame.
        cameraHandler.update(delta, cameraEffectComponents)
    }

    class CameraHandler {
        private val camera = globals.drawGfx.camera

        /**
         * Zoom becomes 1 plus the sum of every CameraZoomI value, e.g. 0.2 and -0.1 give 1.1; with
         * no zoom effects it is left unchanged.
         */
        fun update(delta: Float, targets: List<CameraEffectComponent>) {

            // With screen shake off in the game config, CameraShake effects are dropped while all
            // others still apply.
            val effects = when (gameConfig.effectScreenShake) {
                false -> {
                    targets.filter { it.cameraMovement !is CameraShake }
                }

                true -> targets
            }
            // Apply all cameramovements and add them together
            val movements = effects.map { it.cameraMovement }
                .filterIsInstance<CameraMovementI>()
                .fold(Vector2(0f, 0f)) { acc, vm -> acc + vm.offset(delta) }

            // Apply all CameraZoomI effects
            effects.map { it.cameraMovement }
                .filterIsInstance<CameraZoomI>()
                .takeIf { it.isNotEmpty() }?.let { zoomEffects ->
                    camera.zoom = 1f + zoomEffects.fold(0f) { acc, z -> acc + z.zoom(delta) }
                }

            camera.position.set(camera.position.v2 + movements.dw, 0f)
            // Runs after the offset is added so drawing uses the shifted, zoomed camera.
            globals.updateDrawMatrix()
        }
    }
}
