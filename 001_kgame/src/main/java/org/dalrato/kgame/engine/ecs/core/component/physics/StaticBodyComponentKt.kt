/*
 * Creates a static Box2D body with one box fixture of density 0.
 */
@file:JvmName("StaticBodyComponentKt")

package org.dalrato.kgame.engine.ecs.core.component.physics

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.PolygonShape
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

internal fun createPhysicBody(world: World, pos: Vector2, size: Vector2): Body {
    val (xs, ys) = size
    val (x, y) = pos
    // The BodyDef type stays at its default, StaticBody. pos becomes the box centre, unlike
    // createDynamicBody, which offsets by half the size.
    val groundBodyDef = BodyDef().also {
        it.position.set(Vector2(x, y))
    }
    val groundBody = world.createBody(groundBodyDef)

    val groundBox = PolygonShape().apply {
        // setAsBox takes half-extents, so size (4,2) gives a box 4 wide and 2 tall.
        setAsBox(xs / 2f, ys / 2f)
    }
    groundBody.createFixture(groundBox, 0f)
    groundBox.dispose()

    return groundBody
}
