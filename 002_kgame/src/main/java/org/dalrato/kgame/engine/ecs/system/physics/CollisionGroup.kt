/*
 * Defines shared Box2D fixture filters built from CollisionCategory bits. Each filter sets the
 * category a fixture belongs to and a mask of the categories it accepts. Box2D lets two fixtures
 * collide only when each one's mask contains the other's category.
 */
package org.dalrato.kgame.engine.ecs.system.physics

import com.badlogic.gdx.physics.box2d.Filter
import kotlin.experimental.or

object CollisionGroup {
    /**
     * A plain libGDX Filter has category 0x0001, the ENVIRONMENT bit, and a mask with every bit
     * set.
     */
    val DEFAULT = Filter()

    val PLAYER = Filter().apply {
        categoryBits = CollisionCategory.PLAYER.mask
        // Mask 0b1101 accepts environment, enemies and enemy attacks.
        maskBits = (
                CollisionCategory.BOUND.mask
                        or CollisionCategory.ENVIRONMENT.mask
                        or CollisionCategory.ENEMY.mask
                        or CollisionCategory.ATTACK_ENEMY.mask
                )
    }

    /**
     * Same category as PLAYER but mask 0b1, so enemies and their attacks pass through while
     * environment still blocks.
     */
    val PLAYER_DODGE = Filter().apply {
        categoryBits = CollisionCategory.PLAYER.mask
        maskBits = (
                CollisionCategory.BOUND.mask
                        or CollisionCategory.ENVIRONMENT.mask
                )
    }

    val MONSTER = Filter().apply {
        categoryBits = CollisionCategory.ENEMY.mask
        // Mask 0b10011 accepts the player and player attacks, matching the masks of PLAYER and
        // NO_PLAYER_COLLISION.
        maskBits = (
                CollisionCategory.BOUND.mask
                        or CollisionCategory.ENVIRONMENT.mask
                        or CollisionCategory.PLAYER.mask
                        or CollisionCategory.ATTACK_PLAYER.mask
        )
    }

    /**
     * Built the same way as DEFAULT.
     */
    val ATTACK = Filter()

    val MONSTER_ATTACK = Filter().apply {
        categoryBits = CollisionCategory.ATTACK_ENEMY.mask
        // Mask 0b11, together with PLAYER's mask containing ATTACK_ENEMY, lets these hit the
        // player but not monsters, whose mask lacks this category.
        maskBits = (
                CollisionCategory.BOUND.mask
                        or CollisionCategory.ENVIRONMENT.mask
                        or CollisionCategory.PLAYER.mask
                )
    }

    val NO_PLAYER_COLLISION = Filter().apply {
        categoryBits = CollisionCategory.ATTACK_PLAYER.mask
        // Mask 0b101 touches environment and enemies; it never touches the player, whose mask
        // lacks the 0b10000 bit.
        maskBits = (
                CollisionCategory.BOUND.mask
                        or CollisionCategory.ENVIRONMENT.mask
                        or CollisionCategory.ENEMY.mask
                )
    }

    val ENVIRONMENT_AND_MONSTERS = Filter().apply {
        // Player category with mask 0b101; unlike PLAYER, it ignores enemy attacks.
        categoryBits = CollisionCategory.PLAYER.mask
        maskBits = (
                CollisionCategory.ENEMY.mask
                        or CollisionCategory.ENVIRONMENT.mask
                )
    }

    /**
     * Built the same way as DEFAULT.
     */
    val NO_PLAYER_NO_ENEMY = Filter()
}
