/*
 * Ashley component carrying the modifiers applied to an entity and the offset that
 * ModifiersComponentEvent uses to position its label text.
 */
package org.dalrato.kgame.engine.ecs.component.enemy

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.Modifier

class ModifiersComponent(
        val modifiers: List<Modifier>,
        val textOffset: Vector2 = x(0f, 0.4f),
) : Component
