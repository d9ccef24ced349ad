package org.dalrato.kgame.engine.ecs.component.enemy

import com.badlogic.ashley.core.Component

/**
 * Carries no data; its presence alone makes the modifiers listener add a label.
 */
class MonsterComponent : Component
