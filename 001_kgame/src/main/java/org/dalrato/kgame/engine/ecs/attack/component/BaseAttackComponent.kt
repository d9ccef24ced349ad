/*
 * Ashley component that wraps a BaseAttack value for an entity.
 */
package org.dalrato.kgame.engine.ecs.attack.component

import com.badlogic.ashley.core.Component
import org.dalrato.kgame.engine.modifier.BaseAttack

class BaseAttackComponent(val attack: BaseAttack): Component
