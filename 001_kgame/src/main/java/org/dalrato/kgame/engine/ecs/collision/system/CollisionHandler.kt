/*
 * Box2D contact listener that turns the start of a contact into Ashley components; only
 * beginContact does work. Each body's user data must be the Entity it belongs to. The first
 * matching rule wins. A direct attack on either side gets an AttackCollisionComponent naming the
 * other entity. Otherwise an area attack gets an AreaCollisionComponent. Otherwise a sensor
 * touching a PlayerEntity gets a SensorCollisionComponent. Otherwise body B's entity gets a
 * CollisionComponent for the resolve systems to consume.
 */
package org.dalrato.kgame.engine.ecs.collision.system

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.physics.box2d.Contact
import com.badlogic.gdx.physics.box2d.ContactImpulse
import com.badlogic.gdx.physics.box2d.ContactListener
import com.badlogic.gdx.physics.box2d.Manifold
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.logTimed
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackAreaComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.AttackDirectComponent
import org.dalrato.kgame.engine.ecs.collision.component.AreaCollisionComponent
import org.dalrato.kgame.engine.ecs.collision.component.AttackCollisionComponent
import org.dalrato.kgame.engine.ecs.collision.component.CollisionComponent
import org.dalrato.kgame.engine.ecs.collision.component.SensorCollisionComponent
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.util.mappers

class CollisionHandler(val engine: Engine) : ContactListener {

    override fun endContact(contact: Contact) {}

    override fun beginContact(contact: Contact) {
        // Fixture B becomes f1 and entity1, and fixture A becomes f2 and entity2; every rule below
        // tests entity1 first, so swapping these changes which side wins.
        val f2 = contact.fixtureA
        val f1 = contact.fixtureB
        // A contact lacking a fixture, or user data on either body, is logged and skipped without
        // adding any component.
        if (f1 == null || f2 == null) {
            Log.warn("No fixture")
            return
        }
        if (f1.body.userData == null || f2.body.userData == null) {
            Log.warn("No data")
            return
        }
        val entity1 = f1.body.userData
        val entity2 = f2.body.userData
        // If either user data is not an Entity, the contact is dropped without a log.
        if (entity1 is Entity && entity2 is Entity) {
            // Add collision components based on what kind of entitys collided
            if (!mappers.containsKey(AttackDirectComponent::class.java)) {
                logTimed("Added new mapper for ${AttackDirectComponent::class.java}") {
                    mappers += Pair(
                        AttackDirectComponent::class.java,
                        ComponentMapper.getFor(AttackDirectComponent::class.java)
                    )
                }
            }
            val attackMapper1 = mappers[AttackDirectComponent::class.java]
            // Only one component is added per contact. If entity1 is a direct attack, handling
            // stops here, so two direct attacks touching mark only entity1.
            if (attackMapper1?.has(entity1) == true) {
                entity1.add(AttackCollisionComponent(entity2))
                return
            }
            if (!mappers.containsKey(AttackDirectComponent::class.java)) {
                logTimed("Added new mapper for ${AttackDirectComponent::class.java}") {
                    mappers += Pair(
                        AttackDirectComponent::class.java,
                        ComponentMapper.getFor(AttackDirectComponent::class.java)
                    )
                }
            }
            val attackMapper2 = mappers[AttackDirectComponent::class.java]
            // Reached only when entity1 is not a direct attack.
            if (attackMapper2?.has(entity2) == true) {
                entity2.add(AttackCollisionComponent(entity1))
                return
            }
            if (!mappers.containsKey(AttackAreaComponent::class.java)) {
                logTimed("Added new mapper for ${AttackAreaComponent::class.java}") {
                    mappers += Pair(AttackAreaComponent::class.java, ComponentMapper.getFor(AttackAreaComponent::class.java))
                }
            }
            val areaMapper = mappers[AttackAreaComponent::class.java]
            // Either body may be the area attack; entity1 (body B) is checked first, then entity2
            // (body A).
            if (areaMapper?.has(entity1) == true) {
                entity1.add(AreaCollisionComponent(entity2))
            }
            else if (areaMapper?.has(entity2) == true) {
                entity2.add(AreaCollisionComponent(entity1))
            }
            else if (f1.isSensor) {
                if (f2.body.userData is PlayerEntity) {
                    entity1.add(SensorCollisionComponent(entity2))
                }
            }
            else if (f2.isSensor) {
                if (f1.body.userData is PlayerEntity) {
                    entity2.add(SensorCollisionComponent(entity1))
                }
            }
            else {
                // Plain contacts are stored only on entity1. Ashley replaces a component of the
                // same class, so if entity1 begins two plain contacts before
                // CollisionResolveSystem runs, only the later one is resolved. That system checks
                // both orderings, so entity2 needs no component of its own.
                entity1.add(CollisionComponent(entity2))
            }
        }
    }

    override fun preSolve(contact: Contact, oldManifold: Manifold) {}

    override fun postSolve(contact: Contact, impulse: ContactImpulse) {}
}
