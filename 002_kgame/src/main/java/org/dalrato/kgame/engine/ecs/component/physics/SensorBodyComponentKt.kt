package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.CircleShape
import com.badlogic.gdx.physics.box2d.Filter
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

/**
 * size is the circle radius, so a size of 1 gives a sensor 2 units wide. The body is dynamic, and
 * the sensor fixture reports contacts without a collision response.
 */
fun createPhysicBody(world: World, pos: Vector2, size: Float, filter: Filter): Body {
    val (x, y) = pos
    // Create our body definition
    val groundBodyDef = BodyDef().apply {
        // Set its world position
        position.set(Vector2(x, y))
        type = BodyDef.BodyType.DynamicBody
    }

    // Create a body from the definition and add it to the world
    val groundBody = world.createBody(groundBodyDef)

    // Create a circle shape and set its radius
    val groundBox = CircleShape().apply {
        this.radius = size
    }

    val fixture = groundBody.createFixture(groundBox, 0.0f).apply {
        isSensor = true
    }

    // The filter is set after the fixture is created because createFixture(shape, density) takes
    // no filter.
    fixture.filterData = filter

    groundBox.dispose()

    return groundBody
}
