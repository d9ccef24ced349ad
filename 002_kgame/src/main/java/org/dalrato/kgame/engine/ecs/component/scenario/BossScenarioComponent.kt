/*
 * Carries a boss scenario's trigger type, text and target entity, plus a mutable step counter
 * starting at 0 and an icon that defaults to the zombie boss icon.
 */
package org.dalrato.kgame.engine.ecs.component.scenario

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset

private val am = globals.assetManager

class BossScenarioComponent(
    val trigger: TargetType,
    val text: String,
    var step: Int = 0,
    val target: Entity,
    val icon: TextureRegion = globals.assetManager.get<TextureRegion>(Asset.Icon.Boss.zombie)
) : Component
