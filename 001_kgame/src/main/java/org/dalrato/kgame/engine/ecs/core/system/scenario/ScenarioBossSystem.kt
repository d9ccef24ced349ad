/*
 * Runs a staged boss introduction for the first entity that holds a BossScenarioComponent, using
 * the first player and the first camera-follow entity found. Each frame, transition checks chained
 * with else-if move the step from 0 to 4, so at most one step advances per frame: the player
 * enters the trigger range, the camera reaches the boss, confirm is pressed after the fade, and
 * the camera returns to the player. The blocks after them then act on the current step, in the
 * same frame the step changes. They move the CameraFollowComponent to the boss and back, draw the
 * boss frame, and finally remove the scenario component and add an unpausing PauseEntity.
 */
package org.dalrato.kgame.engine.ecs.core.system.scenario

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.component.scenario.BossScenarioComponent
import org.dalrato.kgame.engine.ecs.core.entity.PauseEntity
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.v2
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.world.WorldMapBounds

class ScenarioBossSystem(
    private val worldMapBounds: WorldMapBounds
): EntitySystem() {

    private val am: AssetManager = globals.assetManager
    private lateinit var playerEntities: ImmutableArray<Entity>
    private lateinit var cameraFollowEntities: ImmutableArray<Entity>
    private lateinit var scenarios: ImmutableArray<Entity>
    /**
     * Kept across frames so the fade and text progress persist while the step stays at 2.
     */
    val drawBossFrame = DrawBossFrame()


    override fun addedToEngine(engine: Engine) {
        playerEntities = engine.getEntitiesFor(
            Family.all(PositionComponent::class.java, PlayerCharacterComponent::class.java).get()
        )
        cameraFollowEntities = engine.getEntitiesFor(
            Family.all(PositionComponent::class.java, CameraFollowComponent::class.java).get()
        )
        scenarios = engine.getEntitiesFor(
            Family.all(BossScenarioComponent::class.java).get()
        )
    }

    override fun update(deltaTime: Float) {
        // If any of the three lookups finds nothing, the whole frame is skipped.
        val scenario = scenarios.firstOrNull() ?: return
        val cameraFollowEntity = cameraFollowEntities.firstOrNull() ?: return
        val cameraFollow = Mapper.cameraFollow.get(cameraFollowEntity)
        val player = playerEntities.firstOrNull() ?: return

        val scenarioComponent = Mapper.bossScenarioComponent.get(scenario)
        val boss = scenarioComponent.target
        val bossPos = Mapper.position.get(boss).pos
        val playerPos = Mapper.position.get(player).pos

        // Step 0->1: Has the trigger been entered? (essentially checking if you are close enough to the boss)
        if (scenarioComponent.step == 0 && scenarioComponent.trigger.inRange(bossPos, playerPos, camera)) {
            Log.info("Scenario step 1")
            drawBossFrame.reset()
            scenarioComponent.step = 1
            am[Asset.Sound.zombieGroan].play(gameConfig.volumeEffect * gameConfig.volumeMaster, 0.6f, 0f)
        }
        // Step 1-> 2: Has the camera moved to the boss?
        else if (scenarioComponent.step == 1 && (camera.position.v2().gfxToWorld().dst(bossPos) <= cameraFollow.noFollow || worldMapBounds.isOnBound(camera.position.v2().gfxToWorld()))) {
            Log.info("Scenario step 2")
            scenarioComponent.step = 2
        }
        // Step 2->3: Confirm key pressed?
        else if (scenarioComponent.step == 2 && globals.keyMapper.confirm() && drawBossFrame.fadeComplete()) {
            Log.info("Scenario step 3")
            scenarioComponent.step = 3
        }
        // Step 3->4: Has the camera moved back to the player?
        else if (scenarioComponent.step == 3 && (camera.position.v2().gfxToWorld().dst(playerPos) <= cameraFollow.noFollow || worldMapBounds.isOnBound(camera.position.v2().gfxToWorld()))) {
            Log.info("Scenario step 4")
            scenarioComponent.step = 4
        }

        // STEP 1
        if (scenarioComponent.step == 1) {
            // Runs every frame while the step is 1, so the pause entity and the boss camera
            // component are added again on each of those frames.
            engine.addEntity(PauseEntity(true))
            cameraFollowEntity.remove(CameraFollowComponent::class.java)
            boss.add(CameraFollowComponent(softMaxDistance = 10f, maxSpeed = 0.12f, maxDistance = 15f))
        }
        // STEP 2
        if (scenarioComponent.step == 2) {
            drawBossFrame.draw(deltaTime, boss, scenarioComponent.text)
        }
        // STEP 3
        if (scenarioComponent.step == 3) {
            // maxSpeed is higher than the 0.12 the boss follow uses, so the pan back to the player
            // moves faster.
            player.add(CameraFollowComponent(softMaxDistance = 10f, maxSpeed = 0.2f, maxDistance = 15f))
            boss.remove(CameraFollowComponent::class.java)
        }
        // STEP 4: End of scenario
        if (scenarioComponent.step == 4) {
            // Removing the component drops the entity from scenarios, so later updates return
            // early unless another scenario entity exists.
            scenario.remove(BossScenarioComponent::class.java)
            player.add(CameraFollowComponent())
            engine.addEntity(PauseEntity(false))
        }
    }
}
