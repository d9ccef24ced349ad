/*
 * Bundles the player and target positions, a base attack and modifiers into one entity, with no
 * body, graphics or damage of its own.
 */
package org.dalrato.kgame.engine.ecs.core.entity.attack

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.attack.component.BaseAttackComponent
import org.dalrato.kgame.engine.ecs.attack.component.PlayerAttackComponent
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.modifier.BaseAttack

class PlayerAttackEntity(baseAttack: BaseAttack, globalModifiers: ModifiersComponent, playerPos: Vector2, targetPos: Vector2) : Entity() {
    init {
        add(PlayerAttackComponent(playerPos, targetPos))
        add(BaseAttackComponent(baseAttack))
        // The ModifiersComponent object that was passed in is added as is.
        add(globalModifiers)
    }
}
