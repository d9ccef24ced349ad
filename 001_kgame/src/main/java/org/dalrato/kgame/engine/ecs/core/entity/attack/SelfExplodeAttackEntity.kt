/*
 * Creates an explosion entity at a point with a sensor body of the given size, a position, a
 * duration of 0.7, an explosion animation and 35 damage, all added in init.
 */
package org.dalrato.kgame.engine.ecs.core.entity.attack

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.ecs.attack.component.skills.DamageComponent
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class SelfExplodeAttackEntity(world: World, val position: Vector2, size: Float = 1f) : Entity() {
    val am = globals.assetManager

    init {
        add(SensorBodyComponent(world, this, position, size))
        add(PositionComponent(position))
        add(FixedDurationComponent(0.7f))

        // No repeat argument is passed, so the animation uses AnimationGfxComponent's default for
        // it. The drawn size is twice the body size, which is 2 by 2 with the default size 1.
        add(
            AnimationGfxComponent(
                animation = am[Asset.Animation.slowExplode],
                size = x(size * 2, size * 2)
            )
        )

        add(DamageComponent(35f))
    }
}
