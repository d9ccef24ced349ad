/*
 * Turns Box2D contact starts into Ashley components: when both bodies carry Entity user data, a
 * sensor fixture touched by a PlayerEntity gives the sensor's entity a SensorCollisionComponent
 * naming the player, and a non-sensor contact gives one entity a CollisionComponent naming the
 * other. The contact-end, pre-solve and post-solve callbacks do nothing.
 */
package org.dalrato.kgame.engine.ecs.system.physics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.physics.box2d.Contact
import com.badlogic.gdx.physics.box2d.ContactImpulse
import com.badlogic.gdx.physics.box2d.ContactListener
import com.badlogic.gdx.physics.box2d.Fixture
import com.badlogic.gdx.physics.box2d.Manifold
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.ecs.component.physics.CollisionComponent
import org.dalrato.kgame.engine.ecs.component.physics.SensorCollisionComponent
import org.dalrato.kgame.engine.ecs.entity.PlayerEntity

class CollisionHandler(val engine: Engine) : ContactListener {
    override fun endContact(contact: Contact) {}
    /**
     * Adds collision component to Entities with a fixture and handles isSensor
     * by creating a SensorCollisionComponent containing the other Entity.
     */
    override fun beginContact(contact: Contact) {
        // fixtureA is bound to f2 and fixtureB to f1, so in the non-sensor case the component
        // lands on fixtureB's entity.
        val f2: Fixture? = contact.fixtureA
        val f1: Fixture? = contact.fixtureB

        if (f1 == null || f2 == null) {
            Log.warn("No fixture")
            return
        }
        if (f1.body.userData == null || f2.body.userData == null) {
            Log.warn("No data")
            return
        }

        val e1 = f1.body.userData
        val e2 = f2.body.userData
        if (e1 is Entity && e2 is Entity) {
            // If both fixtures are sensors, only the f1 branch runs.
            when {
                f1.isSensor -> {
                    val userData = f2.body.userData
                    if (userData is PlayerEntity) {
                        e1.add(SensorCollisionComponent(e2))
                    }
                }
                f2.isSensor -> if (f1.body.userData is PlayerEntity) e2.add(SensorCollisionComponent(e1))
                else -> {
                    // Only e1 gets a component here; e2 receives nothing from this contact.
                    e1.add(CollisionComponent(e2))
                }
            }
            return
        }
        return
    }
    override fun preSolve(contact: Contact, oldManifold: Manifold) {}
    override fun postSolve(contact: Contact, impulse: ContactImpulse) {}
}
