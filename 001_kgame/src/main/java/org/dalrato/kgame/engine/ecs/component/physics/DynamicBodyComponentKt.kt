@file:JvmName("DynamicBodyComponentKt")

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
    // Every fixture gets the same filter instance.
    fixtureList.forEach {
        it.filterData = filter
    }
}

/**
 * Creates a dynamic body in the world
 *
 * @param size of entity
 */
fun createDynamicBody(world: World, size: Vector2, position: Vector2, filter: Filter, restitution: Float, density: Float = 1f): Body {
    val (xs, ys) = size

    // First we create a body definition, offset by half of the size
    val boxBodyDef = BodyDef().apply {
        // The body origin is moved back by half the size. For example, position (10,10) and size
        // (2,4) put the origin at (9,8), so the box spans 8..10 by 6..10.
        this.position.set(position - size.copy().scl(0.5f))
        this.type = BodyDef.BodyType.DynamicBody
    }

    // Create a polygon shape
    val boxShape = PolygonShape()
    // setAsBox takes half-width and half-height as arguments
    boxShape.setAsBox(xs / 2, ys / 2)
    // Create a fixture definition from our polygon shape
    val boxFixtureDef = FixtureDef().apply {
        shape = boxShape
        this.restitution = restitution
        this.density = density
        filter(filter)
    }

    val boxBody = world.createBody(boxBodyDef)
    // Keeps the box axis-aligned so contacts never spin it.
    boxBody.isFixedRotation = true
    boxBody.createFixture(boxFixtureDef)

    // Clean up after ourselves
    boxShape.dispose()

    return boxBody
}
