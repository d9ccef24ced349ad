/*
 * Pairs a boss scenario's trigger, text and target entity with a step counter that starts at 0.
 */
package org.dalrato.kgame.engine.ecs.core.component.scenario

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset

/**
 * The default icon is fetched from the global asset manager whenever a component is built without
 * one.
 */
class BossScenarioComponent(
    val trigger: TargetType,
    val text: String,
    var step: Int = 0,
    val target: Entity,
    val icon: TextureRegion = globals.assetManager.get(Asset.Icon.Boss.zombie),
) : Component
