/*
 * Marks an entity as a boss and holds its name.
 */
package org.dalrato.kgame.engine.ecs.core.component.enemy

import com.badlogic.ashley.core.Component

class BossComponent(val name: String) : Component
