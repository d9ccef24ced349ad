package org.dalrato.kgame.engine.ecs.component.loot

import com.badlogic.ashley.core.Component

/**
 * Loot that is automatically picked up
 */
class AutoPickupLootComponent : Component
