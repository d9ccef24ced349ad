/*
 * Builds a fire attack entity at the given point with a sensor body, a position, a duration of
 * 2.7, a looping fire animation, 40 damage, a velocity and a shadow. Everything is added in init,
 * so the entity is complete once constructed.
 */
package org.dalrato.kgame.engine.ecs.core.entity.attack

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.attack.component.skills.DamageComponent
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class MovingFireAttackEntity(world: World, val position: Vector2, target: Vector2, size: Float = 0.2f) : Entity() {
    private val am = globals.assetManager

    init {
        add(SensorBodyComponent(world, this, position, size))
        add(PositionComponent(position))
        add(FixedDurationComponent(2.7f))

        // The animation is drawn at twice the body size on each axis, so the default size 0.2
        // gives 0.4 by 0.4.
        add(
            AnimationGfxComponent(
                am[Asset.Animation.fireAttack], x(size * 2, size * 2),
                repeat = true
            )
        )

        add(DamageComponent(40f))

        // target goes to VelocityComponent unchanged; unlike SimpleAttackEntity, it is not
        // normalised or scaled by a speed.
        add(VelocityComponent(target))

        // An offset of -size puts the shadow one body size below the centre, which is 0.2 with the
        // default size.
        add(ShadowComponent(0.2f, offset = x(0f, -size), dynamic = true))
    }
}
