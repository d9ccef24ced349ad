/*
 * Assembles the player entity from a Box2D dynamic body, a following light, camera follow,
 * inventory, health with a bar, modifiers, and an animation driven by PlayerBehaviour. Property
 * initializers and the init block run in declaration order, so the body component already exists
 * when it is added. The engine reference is only passed on to the behaviour.
 */
package org.dalrato.kgame.engine.ecs.core.entity

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.input.AnimationSet
import org.dalrato.kgame.engine.input.DynamicAnimation
import org.dalrato.kgame.engine.behaviour.PlayerBehaviour
import org.dalrato.kgame.engine.ecs.collision.system.CollisionGroup
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowCast
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class PlayerEntity(
    world: World,
    startPos: Vector2,
    engine: Engine,
    inventoryComponent: InventoryComponent = InventoryComponent(),
): Entity() {
    /**
     * Read on each construction, so it reflects whatever globals.assetManager holds at that
     * moment.
     */
    private val am = globals.assetManager

    /**
     * Receives this entity before any component has been added to it. Sleeping is disabled so
     * Box2D keeps simulating the body even when it is at rest.
     */
    val dynamicBody = DynamicBodyComponent(world, this, x(0.3f, 0.44f), startPos, CollisionGroup.PLAYER, 0f).apply { body.isSleepingAllowed = false }

    init {
        add(LightFollowComponent(
            400, color = Color(1f, 1f, 0.9f, 0.5f), distance = 10f,
            shadowCast = ShadowCast(
                400, color = Color(0.8f, 0.8f, 0.8f, 0.5f), distance = 5f),
        ))

        add(VelocityComponent(x(0f, 0f)))
        add(dynamicBody)
        add(PositionComponent(startPos))

        add(PlayerCharacterComponent())
        add(CameraFollowComponent())
        add(ShadowComponent(0.2f))

        // The default argument is evaluated per call, so each player gets a fresh inventory unless
        // an existing one is passed in.
        add(inventoryComponent)
        add(HealthComponent(400f))
        add(HealthBarComponent(x(0.4f, 0.1f), x(-0.2f, 0.4f)))
        add(ModifiersComponent())

        // PlayerBehaviour receives the entity while it is still being constructed. The adventurer
        // animation set must already be loaded in the asset manager.
        add(DynamicAnimationComponent(
            DynamicAnimation(
                am.get<AnimationSet>(Asset.AnimationSet.adventurer),
                PlayerBehaviour(engine, this),
            ),
            size = x(0.9f, 0.666f),
        ))
    }
}
