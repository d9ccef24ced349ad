package org.dalrato.kgame.engine.ecs.core.component.player

import com.badlogic.ashley.core.Component

/**
 * The **PlayerCharacterComponent**.
 * This is just a marker component used to identify the player entity.
 *
 * this component is on the Player ENTITY
 */
class PlayerCharacterComponent : Component
