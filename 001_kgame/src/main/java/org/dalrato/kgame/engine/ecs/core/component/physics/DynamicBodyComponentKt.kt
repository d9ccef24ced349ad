/*
 * Builds dynamic Box2D box bodies and can swap the collision filter on every fixture of an
 * existing body. createDynamicBody turns a size and position into a fixed-rotation dynamic body
 * with one box fixture. It disposes the temporary shape once the fixture exists.
 */
@file:JvmName("DynamicBodyComponentKt")

package org.dalrato.kgame.engine.ecs.core.component.physics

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

/**
 * Update all fixtures of the body to a new filter.
 */
fun Body.updateCollision(filter: Filter) {
    Log.info(filter)
    // Every fixture receives the same Filter, so afterwards the whole body collides by the new
    // groups.
    fixtureList.forEach {
        it.filterData = filter
    }
}

fun createDynamicBody(world: World, size: Vector2, position: Vector2, filter: Filter, restitution: Float, density: Float = 1f): Body {
    val (xs, ys) = size
    val boxBodyDef = BodyDef().also {
        // setAsBox centres the box on the body origin, which is shifted back by half the size. For
        // example, size (2,4) at position (10,10) puts the origin and box centre at (9,8).
        it.position.set(position - size.copy().scl(0.5f))
        it.type = BodyDef.BodyType.DynamicBody
    }

    val boxShape = PolygonShape().apply {
        setAsBox(xs / 2, ys / 2)
    }

    val boxFixtureDef = FixtureDef().apply {
        shape = boxShape
        this.restitution = restitution
        this.density = density
        filter(filter)
    }

    val boxBody = world.createBody(boxBodyDef).also {
        // Fixed rotation keeps the box upright under contacts.
        it.isFixedRotation = true
    }
    boxBody.createFixture(boxFixtureDef)
    // The shape is disposed only after createFixture has used it.
    boxShape.dispose()
    return boxBody
}
