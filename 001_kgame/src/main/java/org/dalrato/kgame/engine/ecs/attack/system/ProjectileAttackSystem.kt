/*
 * Recomputes projectile velocity every frame and adds each frame's time to
 * AttackDirectComponent.duration. Without a HomingComponent, the velocity is reset to the stored
 * initial velocity. With one, a shrinking share of the initial direction is blended with a growing
 * pull toward the homing target, and the result is rescaled to the projectile speed.
 */
package org.dalrato.kgame.engine.ecs.attack.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackDirectComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.HomingComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.ProjectileComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.system.attack.closestMonsterPos
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.times
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.util.getOrNull

class ProjectileAttackSystem : IteratingSystem(
    Family.all(
        AttackDirectComponent::class.java,
        ProjectileComponent::class.java,
        PositionComponent::class.java,
        VelocityComponent::class.java
    ).get()
) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val attack = entity.get<AttackDirectComponent>()
        val projectile = entity.get<ProjectileComponent>()
        val position = entity.get<PositionComponent>()
        val velocity = entity.get<VelocityComponent>()
        val homing = entity.getOrNull<HomingComponent>()

        // Elapsed time grows before it is used, so the homing weights are nonzero from the first
        // frame.
        attack.duration += deltaTime
        if (homing == null) {
            velocity.speed = projectile.initialVelocity
        } else {
            // Pick a new target once the current one is reached
            if (homing.target.dst(position.pos) < 0.2f) {
                // If no monster is found, the method returns early, and the velocity keeps last
                // frame's value.
                val closest = engine.closestMonsterPos(position.pos) ?: return
                homing.target = closest
            }

            // Worked example: initial velocity (2,0), speed 2, duration 1, rampUp 2, force 1,
            // target straight up. The initial component is (1,0) and the homing component is
            // (0,0.5). Their sum normalizes to about (0.89,0.45), which scales to (1.79,0.89).
            val initComponent = projectile.initialVelocity * (1f / (attack.duration + 1f))
            val homingVelocity = (homing.target - position.pos).nor() * attack.duration * (1f / homing.rampUp)
            val newSpeed = (homingVelocity * homing.force + initComponent).nor().scl(projectile.speed)
            velocity.speed = newSpeed
        }
    }

}
