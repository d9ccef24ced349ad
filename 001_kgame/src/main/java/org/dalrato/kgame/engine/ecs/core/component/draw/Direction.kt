/*
 * Two facings; the animation components default to RIGHT.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

enum class Direction {
    LEFT, RIGHT
}
