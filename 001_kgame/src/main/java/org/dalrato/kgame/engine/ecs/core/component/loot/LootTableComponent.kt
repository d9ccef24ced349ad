/*
 * Holds the LootTable given to an entity; the reference is read-only.
 */
package org.dalrato.kgame.engine.ecs.core.component.loot

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.item.LootTable

class LootTableComponent(val lootTable: LootTable) : Component
