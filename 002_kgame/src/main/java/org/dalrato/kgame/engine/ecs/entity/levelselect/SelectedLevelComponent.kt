/*
 * Holds mutable selected and hovered level references, both nullable and reassignable.
 */
package org.dalrato.kgame.engine.ecs.entity.levelselect

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.ecs.component.levelselect.GameLevelComponent

class SelectedLevelComponent(var selected: GameLevelComponent?, var hovered: GameLevelComponent?): Component
