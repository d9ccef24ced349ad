/*
 * Runs a boss introduction as a step counter kept on the first BossScenarioComponent entity. The
 * trigger moves it to step 1, which pauses and hands the camera to the boss. When the camera
 * arrives, step 2 shows the DrawBossFrame panel. Space after the fade gives step 3, which returns
 * the camera to the player. On arrival, step 4 removes the scenario and unpauses. Each frame the
 * transition is decided first, then the current step's actions run.
 */
package org.dalrato.kgame.engine.ecs.system.scenario

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.component.scenario.BossScenarioComponent
import org.dalrato.kgame.engine.ecs.entity.PauseEntity
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.v2
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.world.WorldMapBounds

class ScenarioBossSystem(
    private val worldMapBounds: WorldMapBounds
) : EntitySystem() {
    private val am = globals.assetManager

    private lateinit var playerEntities: ImmutableArray<Entity>
    private lateinit var cameraFollowEntities: ImmutableArray<Entity>
    private lateinit var scenarios: ImmutableArray<Entity>

    val drawBossFrame = DrawBossFrame()

    override fun addedToEngine(engine: Engine) {
        playerEntities = engine.getEntitiesFor(
            Family.all(PositionComponent::class.java, PlayerCharacterComponent::class.java)
                .get()
        )
        cameraFollowEntities = engine.getEntitiesFor(
            Family.all(PositionComponent::class.java, CameraFollowComponent::class.java)
                .get()
        )
        scenarios = engine.getEntitiesFor(
            Family.all(BossScenarioComponent::class.java).get()
        )
    }

    override fun update(deltaTime: Float) {
        val scenario = scenarios.firstOrNull() ?: return
        val cameraFollowEntity = cameraFollowEntities.firstOrNull() ?: return
        // Taken from whichever entity follows now, so in later steps the noFollow distance comes
        // from the component added by the step actions.
        val cameraFollow = Mapper.cameraFollow.get(cameraFollowEntity)
        // Unlike the lookups above there is no early return, so a player must exist whenever a
        // scenario and a follower do; first throws otherwise.
        val player = playerEntities.first()
        val scenarioComponent = Mapper.bossScenarioComponent.get(scenario)
        val boss = scenarioComponent.target
        val bossPos = Mapper.position.get(boss).pos
        val playerPos = Mapper.position.get(player).pos

        // Advance the scenario by at most one step per frame
        when {
            scenarioComponent.step == 0 && scenarioComponent.trigger.inRange(
                bossPos,
                playerPos,
                camera
            ) -> {
                Log.info("Scenario step 1")
                drawBossFrame.reset()
                scenarioComponent.step = 1
                am.get(Asset.Sound.zombieGroan).play(
                    EngineConfig.Volume.EFFECTS * EngineConfig.Volume.MASTER, 0.6f, 0f
                )
            }
            else -> {
                // Converted with gfxToWorld so it can be compared with entity positions; with
                // noFollow 15, a camera 10 units from the boss moves step 1 to 2.
                val cameraPos = camera.position.v2().gfxToWorld()
                when {
                    scenarioComponent.step == 1 && (cameraPos
                        .dst(bossPos) <= cameraFollow.noFollow || worldMapBounds.isOnBound(cameraPos)) -> {
                        Log.info("Scenario step 2")
                        scenarioComponent.step = 2
                    }
                    scenarioComponent.step == 2 && Gdx.input.isKeyJustPressed(Input.Keys.SPACE) && drawBossFrame.fadeComplete() -> {
                        Log.info("Scenario step 3")
                        scenarioComponent.step = 3
                    }
                    scenarioComponent.step == 3 && (cameraPos
                        .dst(playerPos) <= cameraFollow.noFollow || worldMapBounds.isOnBound(cameraPos)) -> {
                        Log.info("Scenario step 4")
                        scenarioComponent.step = 4
                    }
                }
            }
        }

        // Runs on every frame the step stays 1, not only on entry, adding a PauseEntity and moving
        // the follow component each time.
        if (scenarioComponent.step == 1) {
            engine.addEntity(PauseEntity(true))
            cameraFollowEntity.remove(CameraFollowComponent::class.java)
            boss.add(CameraFollowComponent(
                maxFollow = 0.12f,
                lerpSpeed = 10f,
                noFollow = 15f
            ))
        }

        if (scenarioComponent.step == 2) {
            // Only called here, so the fade timer checked for the step 3 transition advances only
            // during step 2.
            drawBossFrame.draw(deltaTime, boss, scenarioComponent.text)
        }

        if (scenarioComponent.step == 3) {
            // The follow component has maxFollow 0.2 against the boss's 0.12. Removing the boss's
            // component leaves the camera tracking the player until the step 4 distance check
            // passes.
            player.add(CameraFollowComponent(
                maxFollow = 0.2f,
                lerpSpeed = 10f,
                noFollow = 15f
            ))
            boss.remove(CameraFollowComponent::class.java)
        }

        if (scenarioComponent.step == 4) {
            // Removing the component drops the entity from the scenarios family, so later updates
            // return early unless another scenario exists.
            scenario.remove(BossScenarioComponent::class.java)
            player.add(CameraFollowComponent())
            engine.addEntity(PauseEntity(false))
        }
    }
}
