/*
 * Holds the selected and hovered GameLevelComponent. Both are mutable, and null means none.
 */
package org.dalrato.kgame.engine.ecs.core.entity.levelselect

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.ecs.core.component.levelselect.GameLevelComponent

class SelectedLevelComponent(
        var selected: GameLevelComponent?,
        var hovered: GameLevelComponent?
) : Component
