@file:JvmName("StaticBodyComponentKt")

package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.PolygonShape
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

/**
 * Creates a static body in the world
 *
 * @param size of entity
 * @param pos in center of entity
 */
internal fun createPhysicBody(world: World, pos: Vector2, size: Vector2): Body {
    val (xs, ys) = size
    val (x, y) = pos

    // First we create a body definition
    val groundBodyDef = BodyDef()
    // Set our body's starting position in the world
    groundBodyDef.position.set(Vector2(x, y))

    // Create our body in the world using our body definition
    val groundBody = world.createBody(groundBodyDef)

    // Create a polygon shape
    val groundBox = PolygonShape()
    // setAsBox takes half-width and half-height as arguments
    groundBox.setAsBox(xs / 2f, ys / 2f)
    // Create a fixture from our polygon shape and add it to our ground body
    groundBody.createFixture(groundBox, 0.0f)

    // Clean up after ourselves
    groundBox.dispose()

    return groundBody
}
