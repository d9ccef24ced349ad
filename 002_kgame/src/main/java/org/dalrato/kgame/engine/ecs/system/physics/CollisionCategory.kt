/*
 * Single-bit Box2D collision categories, combined into filter masks.
 */
package org.dalrato.kgame.engine.ecs.system.physics

enum class CollisionCategory(val mask: Short) {
    /**
     * Zero bits: OR-ing this into a mask changes nothing.
     */
    BOUND(0b0),
    ENVIRONMENT(0b1),
    PLAYER(0b10),
    ENEMY(0b100),
    ATTACK_ENEMY(0b1000),
    ATTACK_PLAYER(0b10000),
}
