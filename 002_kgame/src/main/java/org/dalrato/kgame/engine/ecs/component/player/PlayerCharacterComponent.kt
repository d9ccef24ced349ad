/*
 * Empty marker component tagging an entity as the player character.
 */
package org.dalrato.kgame.engine.ecs.component.player

import com.badlogic.ashley.core.Component

class PlayerCharacterComponent : Component
