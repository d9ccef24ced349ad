/*
 * Shared layout values for the buff icon column; the first icon is drawn at displayIconPos.
 */
@file:JvmName("DisplayPlayerModifiersSystemKt")

package org.dalrato.kgame.engine.ecs.modifier

import org.dalrato.kgame.engine.math.x

const val displayIconSize = 0.4f

val displayIconPos = x(15.6f, 8.6f)
