/*
 * Marks an entity as pickable loot, with a mutable clicked flag starting false.
 */
package org.dalrato.kgame.engine.ecs.core.component.loot

import com.badlogic.ashley.core.Component

class PickableLootComponent(
    var clicked: Boolean = false,
) : Component
