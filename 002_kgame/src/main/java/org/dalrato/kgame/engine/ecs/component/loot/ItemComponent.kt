/*
 * Attaches one Item to an entity as an Ashley component.
 */
package org.dalrato.kgame.engine.ecs.component.loot

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.item.Item

class ItemComponent(val item: Item) : Component
