/*
 * Builds fixed-rotation dynamic box bodies, and swaps the collision filter on every fixture of a
 * body.
 */
package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.Filter
import com.badlogic.gdx.physics.box2d.FixtureDef
import com.badlogic.gdx.physics.box2d.PolygonShape
import com.badlogic.gdx.physics.box2d.World
import ktx.box2d.filter
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.minus

fun Body.updateCollision(filter: Filter) {
    Log.info(filter)

    // Every fixture gets the same Filter instance, replacing its old filter.
    fixtureList.forEach { it.filterData = filter }
}

fun createDynamicBody(
    world: World,
    size: Vector2,
    position: Vector2,
    filter: Filter,
    restitution: Float,
    density: Float = 1f
): Body {
    val (xs, ys) = size
    val boxBodyDef = BodyDef().apply {
        // The body's origin is position minus half of size, so position marks the box's max
        // corner: size (2,4) at (10,10) gives origin (9,8), and the box spans x 8..10 and y 6..10.
        this.position.set(position - size.copy().scl(0.5f))
        type = BodyDef.BodyType.DynamicBody
    }


    val boxShape = PolygonShape().apply { setAsBox(xs / 2, ys / 2) }

    val boxFixtureDef = FixtureDef().apply {
        this.shape = boxShape
        this.restitution = restitution
        this.density = density
        filter(filter)
    }
    val boxBody = world.createBody(boxBodyDef).apply {

        // Fixed rotation stops collisions from spinning the box.
        isFixedRotation = true
        createFixture(boxFixtureDef)
    }
    // Creating the fixture copies the shape, so the native shape can be freed here.
    boxShape.dispose()

    return boxBody
}
