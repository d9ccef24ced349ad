/*
 * Holds shared Box2D fixture filters built from CollisionCategory bits. Box2D lets two fixtures
 * collide only when each one's mask contains the other's category. For example, PLAYER's mask
 * includes ENEMY and MONSTER's mask includes PLAYER, so they collide. PLAYER_DODGE lacks ENEMY, so
 * a dodging player passes through monsters. BOUND is 0, so OR-ing it into a mask changes nothing.
 */
package org.dalrato.kgame.engine.ecs.collision.system

import com.badlogic.gdx.physics.box2d.Filter
import kotlin.experimental.or

object CollisionGroup {

    /**
     * A bare Filter keeps Box2D defaults: category 0x0001, which equals the ENVIRONMENT bit, and a
     * mask with all bits set. These objects are single shared vals, so mutating a field affects
     * every later user.
     */
    val DEFAULT = Filter()

    val PLAYER = Filter().apply {
        categoryBits = CollisionCategory.PLAYER.mask
        maskBits = (CollisionCategory.BOUND.mask or CollisionCategory.ENVIRONMENT.mask or CollisionCategory.ENEMY.mask or CollisionCategory.ATTACK_ENEMY.mask)
    }

    val PLAYER_DODGE = Filter().apply {
        categoryBits = CollisionCategory.PLAYER.mask
        maskBits = (CollisionCategory.BOUND.mask or CollisionCategory.ENVIRONMENT.mask)
    }

    val MONSTER = Filter().apply {
        categoryBits = CollisionCategory.ENEMY.mask
        maskBits = (CollisionCategory.BOUND.mask or CollisionCategory.ENVIRONMENT.mask or CollisionCategory.PLAYER.mask or CollisionCategory.ATTACK_PLAYER.mask)
    }

    val ATTACK = Filter()

    val MONSTER_ATTACK = Filter().apply {
        categoryBits = CollisionCategory.ATTACK_ENEMY.mask
        maskBits = (CollisionCategory.BOUND.mask or CollisionCategory.ENVIRONMENT.mask or CollisionCategory.PLAYER.mask)
    }

    val NO_PLAYER_COLLISION = Filter().apply {
        categoryBits = CollisionCategory.ATTACK_PLAYER.mask
        maskBits = (CollisionCategory.BOUND.mask or CollisionCategory.ENVIRONMENT.mask or CollisionCategory.ENEMY.mask)
    }

    val ENVIRONMENT_AND_MONSTERS = Filter().apply {
        categoryBits = CollisionCategory.PLAYER.mask
        maskBits = (CollisionCategory.ENEMY.mask or CollisionCategory.ENVIRONMENT.mask)
    }


    val NO_PLAYER_NO_ENEMY = Filter()
}
