/*
 * Ashley component with no data; its presence alone tags an entity.
 */
package org.dalrato.kgame.engine.ecs.core.component.enemy

import com.badlogic.ashley.core.Component

class MonsterComponent : Component
