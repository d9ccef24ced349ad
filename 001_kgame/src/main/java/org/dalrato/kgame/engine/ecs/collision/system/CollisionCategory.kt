/*
 * Gives each collision category its own bit for Box2D filter category and mask fields; BOUND has
 * no bit set.
 */
package org.dalrato.kgame.engine.ecs.collision.system

enum class CollisionCategory(val mask: Short) {
    // Short is signed 2^16/2 => ~ 32768 values to work with
    BOUND(0b0000_0000_0000_0000),
    ENVIRONMENT(0b0000_0000_0000_0001),
    PLAYER(0b0000_0000_0000_0010),
    ENEMY(0b0000_0000_0000_0100),
    ATTACK_ENEMY(0b0000_0000_0000_1000),
    ATTACK_PLAYER(0b0000_0000_0001_0000)
}
