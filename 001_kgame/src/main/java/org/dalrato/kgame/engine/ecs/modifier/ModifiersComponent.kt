/*
 * Holds an entity's buffs and standalone modifiers; all() merges them into one new list, with buff
 * modifiers first and duplicates kept.
 */
package org.dalrato.kgame.engine.ecs.modifier

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.ui.Buff

class ModifiersComponent(
    var buffs: List<Buff> = emptyList(),
    var modifiers: List<Modifier> = emptyList(),
): Component {
    fun all(): List<Modifier> {
        return buffs.flatMap { it.modifiers } + modifiers
    }
}
