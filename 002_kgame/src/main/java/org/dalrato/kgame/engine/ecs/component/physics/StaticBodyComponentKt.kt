package org.dalrato.kgame.engine.ecs.component.physics

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.PolygonShape
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

/**
 * Unlike createDynamicBody, pos is the box centre, with no half-size offset. BodyDef's default
 * type is static, so the body never moves.
 */
fun createPhysicBody(world: World, pos: Vector2, size: Vector2): Body {
    val (xs, ys) = size
    val (x, y) = pos

    // Create our body definition
    val groundBodyDef = BodyDef().apply {
        // Set its world position
        position.set(Vector2(x, y))
    }

    // Create a body from the definition and add it to the world
    val groundBody = world.createBody(groundBodyDef)

    // Create a polygon shape
    val groundBox = PolygonShape()

    // Set the polygon shape as a box of the given size
    // (setAsBox takes half-width and half-height as arguments)
    groundBox.setAsBox(xs / 2f, ys / 2f)

    // Create a fixture from our polygon shape and add it to our ground body
    groundBody.createFixture(groundBox, 0.0f)

    // Clean up after ourselves
    groundBox.dispose()

    return groundBody
}
