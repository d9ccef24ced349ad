/*
 * Creates a poison cloud entity at a point with a sensor body of the given size, a position, a
 * duration of 0.7, a looping cloud animation and 25 damage. Unlike the fire attack, it gets no
 * velocity component.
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

class PoisonCloudAttackEntity(world: World, val position: Vector2, size: Float = 1f) : Entity() {
    private val am = globals.assetManager

    init {
        add(SensorBodyComponent(world, this, position, size))
        add(PositionComponent(position))
        add(FixedDurationComponent(0.7f))

        val animation = am[Asset.Animation.poisonCloud]
        // The animation is scaled by 2.6 against the body size, so the default size 1 gives a 2.6
        // by 2.6 image, larger than the body itself.
        add(
            AnimationGfxComponent(
                animation = animation,
                size = x(size * 2.6f, size * 2.6f),
                repeat = true,
            )
        )

        add(DamageComponent(25f))
    }
}
