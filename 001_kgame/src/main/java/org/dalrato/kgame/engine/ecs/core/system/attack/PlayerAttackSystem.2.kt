package org.dalrato.kgame.engine.ecs.core.system.attack

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.util.get

/**
 * Returns null when no entity has both components. On equal distances, the first monster in the
 * family's order wins.
 */
fun Engine.closestMonsterEntity(position: Vector2): Entity? {
    val monsters = getEntitiesFor(Family.all(MonsterComponent::class.java, PositionComponent::class.java).get())
    return monsters.minByOrNull { it.get<PositionComponent>().pos.dst(position) }
}

fun Engine.closestMonsterPos(position: Vector2) = closestMonsterEntity(position)?.let{it.get<PositionComponent>().pos}
