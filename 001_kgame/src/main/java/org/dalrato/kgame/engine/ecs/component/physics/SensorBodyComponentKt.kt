@file:JvmName("SensorBodyComponentKt")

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
 * Create a sensor in the world
 *
 * @param size radius of sensor
 */
internal fun createPhysicBody(world: World, pos: Vector2, size: Float, filter: Filter): Body {
    val (x, y) = pos

    // First we create a body definition
    val groundBodyDef = BodyDef()
    // Set our body's type to Dynamic
    groundBodyDef.type = BodyDef.BodyType.DynamicBody
    // Set our body's starting position in the world
    groundBodyDef.position.set(Vector2(x, y))

    // Create our body in the world using our body definition
    val groundBody = world.createBody(groundBodyDef)

    // Create a circle shape
    val groundBox = CircleShape()
    groundBox.radius = size
    // Create a fixture from our circle shape and add it to our body
    val fixture = groundBody.createFixture(groundBox, 0.0f)
    // A sensor reports overlaps but never pushes bodies apart.
    fixture.isSensor = true // collision sensor
    // The filter is set on the created fixture, because this overload of createFixture takes no
    // FixtureDef.
    fixture.filterData = filter

    // Clean up after ourselves
    groundBox.dispose()

    return groundBody
}
