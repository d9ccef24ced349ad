/*
 * Marks loot as pickable, with a mutable clicked flag that starts false.
 */
package org.dalrato.kgame.engine.ecs.component.loot

import com.badlogic.ashley.core.Component

class PickableLootComponent(var clicked: Boolean = false) : Component
