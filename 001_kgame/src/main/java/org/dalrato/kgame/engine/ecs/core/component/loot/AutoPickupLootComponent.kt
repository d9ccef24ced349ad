/*
 * Carries no data; its presence alone tags an Ashley entity.
 */
package org.dalrato.kgame.engine.ecs.core.component.loot

import com.badlogic.ashley.core.Component

class AutoPickupLootComponent : Component
