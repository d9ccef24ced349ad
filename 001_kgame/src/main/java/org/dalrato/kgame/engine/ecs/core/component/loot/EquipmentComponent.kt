/*
 * Attaches one Equipment item to an entity as an Ashley component.
 */
package org.dalrato.kgame.engine.ecs.core.component.loot

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.item.Equipment

data class EquipmentComponent(val item: Equipment) : Component
