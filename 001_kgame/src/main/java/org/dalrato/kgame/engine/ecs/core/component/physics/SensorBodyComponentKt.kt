/*
 * Creates a dynamic Box2D body at pos with one circular sensor fixture of radius size, using the
 * given collision filter.
 */
@file:JvmName("SensorBodyComponentKt")

package org.dalrato.kgame.engine.ecs.core.component.physics

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.CircleShape
import com.badlogic.gdx.physics.box2d.Filter
import com.badlogic.gdx.physics.box2d.World
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2

internal fun createPhysicBody(world: World, pos: Vector2, size: Float, filter: Filter): Body {
    val (x, y) = pos
    val groundBodyDef = BodyDef().also {
        it.type = BodyDef.BodyType.DynamicBody
        it.position.set(Vector2(x, y))
    }
    val groundBody = world.createBody(groundBodyDef)

    val groundBox = CircleShape().apply {
        radius = size
    }
    // Density 0 adds no mass. Once marked as a sensor, the fixture reports overlaps without
    // pushing bodies apart.
    val fixture = groundBody.createFixture(groundBox, 0f)
    fixture.isSensor = true
    fixture.filterData = filter
    // The shape is released only after createFixture has used it.
    groundBox.dispose()

    return groundBody
}
