/*
 * Attaches a LootTable to an entity as an Ashley component.
 */
package org.dalrato.kgame.engine.ecs.component.loot

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.item.LootTable

class LootTableComponent(val lootTable: LootTable): Component
